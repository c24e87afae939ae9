/*
 * Drives the app's chat screens under Robolectric, with the other party as a fresh account from
 * the test server's store. Each test first logs a new app user in and polls until the IM client
 * reports that user as current. The IM client is shared, so a message from the other party is sent
 * by signing the client in as that party, sending, and signing back in as the app user before any
 * screen reads it. Lists are given a fixed layout so their rows exist as children, and texts are
 * read either from those rows or from the adapter's last message.
 */
package com.syrovio.unbounded;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.SaleInfo;
import com.syrovio.unbounded.activity.homepage.HomepageActivity;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.order.OrderCommitActivity;
import com.syrovio.unbounded.common.im.ChatActivity;
import com.syrovio.unbounded.common.im.ChatPreference;
import com.syrovio.unbounded.common.im.GetInquiryListActivity;
import com.syrovio.unbounded.common.im.IMUserInfos;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.model.GetInquiryList;
import com.syrovio.unbounded.common.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with another user on the IM stand-in; the other party is an account made in the store. */
public class ChatTest extends AppTest {

    /**
     * Callback for IM logins that ignores success, errors and progress. Nothing waits on it, so a
     * failed switch of user shows up only through later assertions.
     */
    private static final EMCallBack IGNORE = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    /** Logs a new user in through the screens and waits for its IM login; returns its IM name. */
    private static String loginWithIM() {
        // login() signs into the app through its screens. The IM side is checked separately below
        // by polling until the client's current user equals the app user's IM name.
        login();
        final String im = LoginUtils.getInstance().getUser().IM_username;
        waitFor("IM login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With im as the receiver, a null current user (IM not yet logged in) gives false
                // rather than an exception, and the poll simply tries again.
                return im.equals(EMClient.getInstance().getCurrentUser());
            }
        });
        return im;
    }

    /** Signs IM in as the user, as on that user's phone. */
    private static void imAs(Store.User user) {
        // Switches the shared client's current user. Until imAsMe runs, conversations read through
        // EMClient belong to this user, not to the app user.
        EMClient.getInstance().login(user.imUsername, user.imPassword, IGNORE);
    }

    /** Signs IM back in as the user logged in to the app. */
    private static void imAsMe() {
        EMClient.getInstance().login(LoginUtils.getInstance().getUser().IM_username,
                LoginUtils.getInstance().getUser().IM_password, IGNORE);
    }

    /** The other party's phone sends a text. */
    private static void send(Store.User from, String to, String text) {
        // Sending needs the sender's session, so the client switches to `from` first. It must
        // switch back before any screen under test reads the client.
        imAs(from);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, to));
        imAsMe();
    }

    private static ListView laidOut(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        // Forces a 360 by 2000 pixel layout so the list creates child rows. row() reads those
        // children by index, so a row that does not fit in 2000 pixels has no child view.
        list.layout(0, 0, 360, 2000);
        return list;
    }

    private static String row(ListView list, int position, int id) {
        // Position is a child index, not an adapter position. The two match only because the list
        // was just laid out from its top and never scrolled.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String lastText(ListView list) {
        // Reads the newest message from the adapter's last item rather than from a row view. The
        // cast holds only while the chat adapter's items are EMMessage.
        return ((EMMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getText();
    }

    private static ChatActivity chat(String with) {
        // Runs the chat screen through setup(), so it is created, started and resumed before the
        // test touches it.
        return Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.createIntent(RuntimeEnvironment.getApplication(), with, null)).setup().get();
    }

    @Test
    public void chatFromTheMessageList() {
        // The painter's text is sent before the index screen exists, so the unread marker and the
        // first conversation row must show it on the screen's first load.
        String me = loginWithIM();
        final Store.User painter = server.store().newUser();
        painter.nick = "画家乙";
        send(painter, me, "这幅画还在吗");

        // The controller is kept so the same screen can later be paused and resumed, rather than
        // rebuilt.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class,
                IndexActivity.createIntent(RuntimeEnvironment.getApplication(), 3)).setup();
        final IndexActivity index = controller.get();
        assertEquals(View.VISIBLE, index.findViewById(R.id.privacy_unread).getVisibility());
        ListView list = laidOut(index, R.id.conversation_list);
        assertEquals("这幅画还在吗", row(list, 0, R.id.conversation_message));
        // A single unread message shows as "1" in the first row's counter.
        assertEquals("1", row(list, 0, R.id.conversation_unread));
        // The list asked the server for the sender's name and keeps it.
        waitFor("the painter's profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                IMUserInfos infos = PreferenceUtils.getPreference().getObject(ChatPreference.KEY_IM_USERINFO, IMUserInfos.class);
                // Passes once the IMUserInfos cached in preferences has an entry for the painter's
                // IM name. It stays false while nothing is cached (null).
                return infos != null && infos.results.containsKey(painter.imUsername);
            }
        });

        list.performItemClick(list.getChildAt(0), 0, 0);
        ChatActivity chat = follow(index, ChatActivity.class);
        assertEquals("画家乙", text(chat, R.id.title_name));
        assertEquals("这幅画还在吗", lastText(laidOut(chat, R.id.chat_list)));
        // Typing and sending appends the reply as the newest message in the same list.
        type(chat, R.id.chat_input, "在的，欢迎来看");
        click(chat, R.id.chat_send);
        assertEquals("在的，欢迎来看", lastText(laidOut(chat, R.id.chat_list)));

        chat.finish();
        // After the chat is finished, the index is cycled through pause and resume. The wait then
        // polls until its unread marker is GONE, because the message was read in the chat.
        controller.pause().resume();
        waitFor("the chat read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return index.findViewById(R.id.privacy_unread).getVisibility() == View.GONE;
            }
        });
        list = laidOut(index, R.id.conversation_list);
        // The first row now shows the painter's nickname with the reply as the last message.
        assertEquals("画家乙", row(list, 0, R.id.conversation_name));
        assertEquals("在的，欢迎来看", row(list, 0, R.id.conversation_message));
    }

    @Test
    public void chatFromAHomePage() {
        // The collector is a fresh store user. Its home page loads the profile asynchronously, so
        // the wait compares the name view with the collector's nick.
        String me = loginWithIM();
        final Store.User collector = server.store().newUser();
        final HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                HomepageActivity.createIntent(RuntimeEnvironment.getApplication(), collector.id)).setup().get();
        waitFor("the home page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(home, R.id.name_view).equals(collector.nick);
            }
        });
        click(home, R.id.send_msg_button);
        ChatActivity chat = follow(home, ChatActivity.class);

        // An empty input is not sent; a toast asks for content instead.
        click(chat, R.id.chat_send);
        waitForToast("请输入内容");
        type(chat, R.id.chat_input, "您好");
        click(chat, R.id.chat_send);
        assertEquals("您好", lastText(laidOut(chat, R.id.chat_list)));

        // The conversation object is taken while the client is signed in as the collector, and
        // checked after switching back.
        imAs(collector);
        EMConversation received = EMClient.getInstance().chatManager().getConversation(me);
        imAsMe();
        assertEquals("您好", received.getLastMessage().getText());
        // One unread message, which shows that the empty send above added nothing.
        assertEquals(1, received.getUnreadMsgCount());
    }

    @Test
    public void sellersPriceOfferOpensTheBuyersOrder() {
        // The app user is the seller here. The buyer's message creates the conversation that the
        // chat screen opens.
        String seller = loginWithIM();
        Store.User buyer = server.store().newUser();
        send(buyer, seller, "《秋山》能便宜些吗");

        ChatActivity chat = chat(buyer.imUsername);
        // The title's right view starts the enquiry list for this buyer. The test reads the
        // started intent instead of running that screen.
        click(chat, R.id.title_fl_right_view);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(GetInquiryListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(buyer.imUsername, started.getStringExtra("INPUT_BUYER_IM_USERNAME"));

        // What the price screen hands back through the enquiry list.
        GetInquiryList.Data work = new GetInquiryList().new Data();
        work.create_id = "31";
        work.name = "秋山";
        Intent result = new Intent().putExtra("RESULT_INQUIRY", work)
                .putExtra("RESULT_GET_PRICE", "1800").putExtra("RESULT_GET_ORDER_ID", "77");
        // Delivers the prepared extras as the enquiry screen's RESULT_OK result. The chat then
        // appends an offer message for the work.
        shadowOf(chat).receiveResult(started, Activity.RESULT_OK, result);
        ListView list = laidOut(chat, R.id.chat_list);
        assertTrue(lastText(list).startsWith("作品《秋山》报价"));
        // The seller's own offer opens nothing for the seller.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The offer sits at child 1, after the buyer's text at child 0. Clicking it on the
        // seller's side starts no activity.
        assertNull(shadowOf(chat).getNextStartedActivity());

        // The buyer's chat screen is built while the client is signed in as the buyer, so it loads
        // the buyer's side of the conversation, where child 1 is the received offer.
        imAs(buyer);
        ChatActivity buyers = chat(seller);
        list = laidOut(buyers, R.id.chat_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        imAsMe();
        // On the buyer's side the click starts the order screen with a SaleInfo from the offer:
        // create_id "31" becomes artworkID, and price "1800" and order id "77" carry over.
        Intent order = shadowOf(buyers).getNextStartedActivity();
        assertEquals(OrderCommitActivity.class.getName(), order.getComponent().getClassName());
        SaleInfo offer = (SaleInfo) order.getSerializableExtra(OrderCommitActivity.INPUT_DATA);
        assertEquals("31", offer.artworkID);
        assertEquals("1800", offer.artworkPrice);
        assertEquals("77", offer.bookOrderID);
    }
}
