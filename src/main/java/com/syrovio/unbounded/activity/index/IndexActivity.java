package com.syrovio.unbounded.activity.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.add.AddActivity;
import com.syrovio.unbounded.activity.add.AddFragment;
import com.syrovio.unbounded.activity.base.BaseActivity;
import com.syrovio.unbounded.activity.discovery.DiscoveryFragment;
import com.syrovio.unbounded.activity.message.MessageFragment;
import com.syrovio.unbounded.activity.trend.TrendFragment;
import com.syrovio.unbounded.activity.user.UserFragment;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.ShowPushList;
import com.hyphenate.chat.EMClient;

/**
 * The app's home: five tabs (0 feed, 1 discovery, 2 add, 3 messages, 4 me) over one content area.
 * Only the shown tab's fragment is attached, so only it is resumed. The add tab opens the add
 * screen over the current tab. Login results (request code 1000) that tabs asked for through this
 * activity are handed on to them.
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener {

    private static final String INPUT_TAB = "INPUT_TAB";
    private static final String INPUT_EXIT = "INPUT_EXIT";
    /** Set on the intent of a push notification; opens the message tab's notifications. */
    public static final String INPUT_FROM_PUSH = "INPUT_FROM_PUSH";

    private static final int REQUEST_CODE_LOGIN = 1000;
    private static final int TAB_ADD = 2;
    private static final int TAB_MESSAGE = 3;
    private static final int[] TAB_VIEW_IDS = {R.id.index_tab_trend, R.id.index_tab_discovery, R.id.index_tab_add,
            R.id.index_tab_message, R.id.index_tab_user};

    /** True when opened from a push; the message tab reads and clears it. */
    public boolean fromPush;

    private final Fragment[] tabs = new Fragment[TAB_VIEW_IDS.length];
    private int currentTab = -1;
    private int notifyUnread;
    private int imUnread;

    public static Intent createIntent(Context context, int tab) {
        Intent intent = new Intent(context, IndexActivity.class);
        intent.putExtra(INPUT_TAB, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /** Brings the home back and closes it, which leaves the app. */
    public static Intent createIntentForExit(Context context) {
        Intent intent = new Intent(context, IndexActivity.class);
        intent.putExtra(INPUT_EXIT, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_activity);
        for (int id : TAB_VIEW_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = fm.findFragmentByTag(tag(i));
        }
        handleIntent(getIntent());
        LoginUtils.checkUdid(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra(INPUT_EXIT, false)) {
            finish();
            return;
        }
        fromPush = intent.getBooleanExtra(INPUT_FROM_PUSH, false);
        int tab = intent.getIntExtra(INPUT_TAB, 0);
        if (fromPush) {
            tab = TAB_MESSAGE;
        }
        setCurrentTab(tab);
    }

    private static String tag(int tab) {
        return "index_tab_" + tab;
    }

    private Fragment newTab(int tab) {
        switch (tab) {
            case 0:
                return new TrendFragment();
            case 1:
                return new DiscoveryFragment();
            case TAB_ADD:
                return new AddFragment();
            case TAB_MESSAGE:
                return new MessageFragment();
            default:
                return new UserFragment();
        }
    }

    public void setCurrentTab(int tab) {
        if (tab < 0 || tab >= tabs.length || tab == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && tabs[currentTab] != null) {
            ft.detach(tabs[currentTab]);
        }
        if (tabs[tab] == null) {
            tabs[tab] = newTab(tab);
            ft.add(R.id.index_content, tabs[tab], tag(tab));
        } else {
            ft.attach(tabs[tab]);
        }
        ft.commitAllowingStateLoss();
        currentTab = tab;
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            TextView view = (TextView) findViewById(TAB_VIEW_IDS[i]);
            view.setSelected(i == tab);
            view.setTextColor(getResources().getColor(i == tab ? R.color.common_tab_pressed : R.color.common_tab_normal));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            if (v.getId() == TAB_VIEW_IDS[i]) {
                if (i == TAB_ADD) {
                    startActivity(AddActivity.createIntent(this));
                    overridePendingTransition(R.anim.add_activity_fade_in, R.anim.add_activity_fade_out);
                } else {
                    setCurrentTab(i);
                }
                return;
            }
        }
    }

    /** Asks the server for the unread notifications and IM for the unread chats, then shows both. */
    public void loadMessageUnread() {
        updateMessageUnRead(-1, EMClient.getInstance().chatManager().getUnreadMessageCount());
        API.post(this, ShowPushList.Input.getUrlWithParam(1, 1), ShowPushList.class,
                new API.SuccessListener<ShowPushList>() {
                    @Override
                    public void onResponse(ShowPushList response) {
                        updateMessageUnRead(response.unread, -1);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                    }
                });
    }

    /** Negative counts leave that count as it was. */
    public void updateMessageUnRead(int notifyUnread, int imUnread) {
        if (notifyUnread >= 0) {
            this.notifyUnread = notifyUnread;
        }
        if (imUnread >= 0) {
            this.imUnread = imUnread;
        }
        findViewById(R.id.index_message_badge).setVisibility(
                this.notifyUnread + this.imUnread > 0 ? View.VISIBLE : View.GONE);
        if (tabs[TAB_MESSAGE] != null && tabs[TAB_MESSAGE].isAdded()) {
            ((MessageFragment) tabs[TAB_MESSAGE]).refreshUnread(this.imUnread, this.notifyUnread);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            for (Fragment tab : tabs) {
                if (tab != null && tab.isAdded()) {
                    tab.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
