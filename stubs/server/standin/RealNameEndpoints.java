// Stand-in for the SDK server's real-name check and anti-addiction info. Rules: an ID number is
// 18 characters with a valid check digit and a real birth date; adult at 18 by that date. Unverified
// accounts get 60 minutes, verified minors 90 (180 on Saturday and Sunday), kept per account
// (extra "minutes_left"; tests may set it); verified minors may not play from 22:00 to 8:00.
// The clock is Beijing time, or the time a test fixes in nowMs.
package standin;

import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class RealNameEndpoints {
    /** The server's clock in ms since the epoch; 0 for the real clock. */
    public static volatile long nowMs;

    public static void register(StandInServer server) {
        server.route("/game_sdk/anti_addiction/info", request -> info(server, request));
        server.route("/game_sdk/real_name/verify", request -> verify(server, request));
    }

    private static ZonedDateTime now() {
        return Instant.ofEpochMilli(nowMs == 0 ? System.currentTimeMillis() : nowMs).atZone(ZoneId.of("Asia/Shanghai"));
    }

    private static StandInServer.Answer info(StandInServer server, StandInServer.Request request) throws Exception {
        StandInServer.Account account = server.accounts.get(request.param("user_id"));
        if (account == null || !account.token.equals(request.param("token"))) {
            return StandInServer.Answer.error(401, 401, "登录已失效");
        }
        ZonedDateTime now = now();
        boolean holiday = now.getDayOfWeek() == DayOfWeek.SATURDAY || now.getDayOfWeek() == DayOfWeek.SUNDAY;
        boolean minor = account.identityValidated && !account.adult;
        int minutes = 24 * 60;
        if (!account.identityValidated || minor) {
            minutes = account.extra.optInt("minutes_left", !minor ? 60 : holiday ? 180 : 90);
            account.extra.put("minutes_left", minutes);
        }
        return StandInServer.Answer.ok(new JSONObject().put("remaining_time", minutes).put("is_holiday", holiday)
                .put("is_in_minor_limit", minor && (now.getHour() >= 22 || now.getHour() < 8)));
    }

    private static StandInServer.Answer verify(StandInServer server, StandInServer.Request request) throws Exception {
        StandInServer.Account account = server.account(request, "token");
        if (account == null) {
            return StandInServer.Answer.error(401, 401, "登录已失效");
        }
        LocalDate birth = birthDate(request.param("id_number").toUpperCase());
        if (request.param("name").isEmpty() || birth == null) {
            return StandInServer.Answer.error(400, 40001, "姓名或身份证号码有误");
        }
        account.identityValidated = true;
        account.adult = !birth.plusYears(18).isAfter(now().toLocalDate());
        return StandInServer.Answer.ok(new JSONObject().put("identity_validated", true).put("is_adult", account.adult));
    }

    /** The birth date of a valid ID number, else null. */
    private static LocalDate birthDate(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if (id.charAt(17) != "10X98765432".charAt(sum % 11)) {
            return null;
        }
        try {
            return LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return null;
        }
    }
}
