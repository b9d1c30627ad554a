// Stand-in for the buyout SDK's reminder screen: a plain activity showing the anti-brush reminder.
package com.playgame.buyoutsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;

public class RemindActivity extends Activity {
    public static void startRemindActivity(Context context, int type, int from) {
        Intent intent = new Intent(context, RemindActivity.class).putExtra("type", type).putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(ResourceUtils.getString("lg_buyout_remind"));
        setContentView(text);
    }
}
