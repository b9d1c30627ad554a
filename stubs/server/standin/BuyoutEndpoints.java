// Stand-in for the SDK server's anti-brush (buyout) config: the cheat-tool packages it names and
// the risk code for each (100: the game shows its anti-brush reminder).
package standin;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class BuyoutEndpoints {
    public static void register(StandInServer server) {
        Map<String, Integer> cheatTools = new LinkedHashMap<>();
        cheatTools.put("com.cheat.speedhack", 100);
        cheatTools.put("com.cheat.memoryeditor", 101);
        server.route("/buyout/config", request -> StandInServer.Answer.ok(
                new JSONObject().put("config", new JSONObject(cheatTools).toString())));
    }
}
