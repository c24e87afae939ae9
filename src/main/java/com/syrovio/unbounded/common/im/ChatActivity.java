/*
 * Runs a one-to-one chat over the Hyphenate chat client. onCreate reads the partner and an
 * optional work from the intent and builds the list. Each onResume reloads the conversation, and
 * when a work was given, the first refresh that finds a conversation sends the enquiry once. send
 * pushes a message and reloads the list. A price picked in GetInquiryListActivity returns to
 * onActivityResult and goes out as a text message carrying a SaleInfo JSON attribute; when the
 * other user taps it, the order screen opens.
 */
package com.syrovio.unbounded.common.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.SaleInfo;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.order.OrderCommitActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.AddInquiryList;
import com.syrovio.unbounded.common.net.model.GetDetailWorks;
import com.syrovio.unbounded.common.net.model.GetInquiryList;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat with one user. Opened with a work, it asks about that work: the enquiry is recorded on
 * the server and told to the seller. The seller answers an enquiry with a price (right title
 * button), which reaches the buyer as a message that opens the order screen.
 */
public class ChatActivity extends TitleActivity {

    private static final String INPUT_TO_CHAT_USERNAME = "INPUT_TO_CHAT_USERNAME";
    private static final String INPUT_WORKS = "INPUT_WORKS";
    /** Message attribute holding a price offer (a SaleInfo as JSON). */
    private static final String ATTR_SALE_INFO = "sale_info";
    /**
     * Request code for GetInquiryListActivity, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_INQUIRY = 1000;

    private final DialogUtil dialogUtil = new DialogUtil();
    private final Gson gson = new Gson();
    private String toChatUsername;
    private GetDetailWorks works;
    /**
     * Set before sendEnquiry so that later onResume calls skip it.
     */
    private boolean enquirySent;
    private MessageAdapter adapter;
    private ListView listView;
    private EditText input;

    public static Intent createIntent(Context context, String toChatUsername, GetDetailWorks works) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(INPUT_TO_CHAT_USERNAME, toChatUsername);
        intent.putExtra(INPUT_WORKS, works);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        toChatUsername = getIntent().getStringExtra(INPUT_TO_CHAT_USERNAME);
        works = (GetDetailWorks) getIntent().getSerializableExtra(INPUT_WORKS);
        setTitleText(nickOf(toChatUsername));
        setRightText("改价");

        listView = (ListView) findViewById(R.id.chat_list);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only price-offer messages from the other user open the order screen, so a user
                // tapping their own offer gets no response.
                SaleInfo saleInfo = saleInfoOf(adapter.getItem(position));
                EMMessage msg = adapter.getItem(position);
                if (saleInfo != null && !msg.getFrom().equals(EMClient.getInstance().getCurrentUser())) {
                    startActivity(OrderCommitActivity.createIntent(ChatActivity.this, saleInfo));
                }
            }
        });
        input = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(this);
        // With no logged-in chat user, IMUtils.login is started. The send button refuses to send
        // until getCurrentUser is non-null.
        if (EMClient.getInstance().getCurrentUser() == null) {
            IMUtils.login(this);
        }
    }

    /**
     * Falls back to the raw username when no profile provider is set, no user is found, or the
     * nick is empty or a single space.
     */
    private static String nickOf(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(username);
        return user != null && !TextUtils.isEmpty(user.getNick()) && !" ".equals(user.getNick())
                ? user.getNick() : username;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume brings the list up to date after returning from another
        // screen.
        refresh();
    }

    private void refresh() {
        // The last argument requests creation of a missing conversation. A null result still ends
        // the refresh before the enquiry is sent.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EMConversation.EMConversationType.Chat, true);
        if (conversation == null) {
            return;
        }
        // The flag is set before sending, so a failed request is not retried on later resumes.
        if (works != null && !enquirySent) {
            enquirySent = true;
            sendEnquiry();
        }
        conversation.markAllMessagesAsRead();
        adapter.update(conversation.getAllMessages());
        // Scrolls to the last row, the newest message.
        listView.setSelection(adapter.getCount() - 1);
    }

    private void sendEnquiry() {
        String me = EMClient.getInstance().getCurrentUser();
        String url = AddInquiryList.Input.getUrlWithParam(works.createsDetail.create_id, me, toChatUsername);
        // The success handler is empty: nothing further is done with the record, and only a
        // failure is shown as a toast.
        API.post(this, url, AddInquiryList.class, new API.SuccessListener<AddInquiryList>() {
            @Override
            public void onResponse(AddInquiryList response) {
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());
            }
        });
        // The chat message goes out right away, whether or not the server call succeeds.
        send(EMMessage.createTxtSendMessage("您好，我想咨询作品《" + works.createsDetail.name + "》", toChatUsername));
    }

    private void send(EMMessage msg) {
        EMClient.getInstance().chatManager().sendMessage(msg);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        adapter.update(conversation.getAllMessages());
        // The list is reread from the conversation so the sent message shows at once.
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.chat_send) {
            // The text is trimmed before the check, so input made only of spaces is rejected with
            // a toast.
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                dialogUtil.showToast("请输入内容");
                return;
            }
            if (EMClient.getInstance().getCurrentUser() == null) {
                dialogUtil.showToast("连接服务器失败");
                return;
            }
            // The field is cleared only after both checks pass, so rejected text stays for
            // editing.
            input.setText("");
            send(EMMessage.createTxtSendMessage(text, toChatUsername));
        }
    }

    @Override
    public void onRightClicked(View view) {
        startActivityForResult(GetInquiryListActivity.createIntent(this, toChatUsername,
                EMClient.getInstance().getCurrentUser()), REQUEST_CODE_INQUIRY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_INQUIRY && resultCode == RESULT_OK && data != null) {
            GetInquiryList.Data inquiry = (GetInquiryList.Data) data.getSerializableExtra("RESULT_INQUIRY");
            // Built from the inquiry picked in GetInquiryListActivity, plus the price and order id
            // that activity returned.
            SaleInfo saleInfo = new SaleInfo();
            // userID carries the session token, while im_username below names the chat account
            // that made the offer.
            saleInfo.userID = LoginUtils.getInstance().getSeesionToken();
            saleInfo.artworkID = inquiry.create_id;
            saleInfo.artworkName = inquiry.name;
            saleInfo.artworkAuthor = inquiry.author;
            saleInfo.artworkYear = inquiry.year;
            saleInfo.artworkSize = inquiry.size;
            saleInfo.artworkPrice = data.getStringExtra("RESULT_GET_PRICE");
            saleInfo.bookOrderID = data.getStringExtra("RESULT_GET_ORDER_ID");
            saleInfo.isEditedPrice = true;
            saleInfo.im_username = EMClient.getInstance().getCurrentUser();
            // The readable text shows the formatted price. The attribute holds the full offer,
            // which saleInfoOf reads back when the message is tapped.
            EMMessage msg = EMMessage.createTxtSendMessage("作品《" + inquiry.name + "》报价 "
                    + TextUtil.formatPrice(saleInfo.artworkPrice) + "，点击下单", toChatUsername);
            msg.setAttribute(ATTR_SALE_INFO, gson.toJson(saleInfo));
            send(msg);
        }
    }

    private SaleInfo saleInfoOf(EMMessage msg) {
        // Messages without the attribute give null, which marks them as ordinary chat text.
        String json = msg.getStringAttribute(ATTR_SALE_INFO, null);
        return json == null ? null : gson.fromJson(json, SaleInfo.class);
    }

    /**
     * Shows each message as one text row: right-aligned for the current user's own messages and
     * left-aligned for the other user's, each with its own background colour.
     */
    private class MessageAdapter extends BaseAdapter {
        private List<EMMessage> messages = new ArrayList<EMMessage>();

        void update(List<EMMessage> messages) {
            // Holds the conversation's list itself rather than a copy, so each update must pass
            // the current list.
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against the list as parent without attaching, so the row keeps its
                // layout params.
                convertView = getLayoutInflater().inflate(R.layout.chat_item, parent, false);
            }
            EMMessage msg = getItem(position);
            // A message with a null sender counts as coming from the other side.
            boolean mine = msg.getFrom() != null && msg.getFrom().equals(EMClient.getInstance().getCurrentUser());
            TextView text = (TextView) convertView.findViewById(R.id.chat_item_text);
            text.setText(msg.getText());
            text.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            text.setBackgroundColor(mine ? 0xffe8d9c8 : 0xfff2f2f2);
            return convertView;
        }
    }
}
