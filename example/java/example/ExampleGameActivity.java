/*
 * Starts the SDK when the activity is created and, only after init reports success, asks the mail
 * service for mails. Each outcome, including the failure code and message of either step, is
 * printed to standard output.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;
import com.ss.union.game.sdk.v.core.VGameCore;

/** An example game: it initialises the SDK, then fetches its mails, printing what comes back. */
public class ExampleGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VGameCore.init(this, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess() {
                System.out.println("init success");
                // Mail fetching sits inside the init success callback, so it never runs when init
                // fails. ExampleGameActivity.this is passed because a plain this here would be the
                // anonymous callback.
                VGameCore.getAddedService().getMailService().fetchMail(ExampleGameActivity.this, new LGMailFetchCallBack() {
                    @Override
                    public void onSuccess(String mails) {
                        System.out.println("mails: " + mails);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        System.out.println("mails failed: " + code + " " + message);
                    }
                });
            }

            @Override
            public void onInitFailed(int code, String message) {
                System.out.println("init failed: " + code + " " + message);
            }
        });
    }
}
