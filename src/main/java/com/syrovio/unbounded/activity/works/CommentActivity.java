/*
 * Lists the comments on one work, identified by create_id and message_id, 20 per page through
 * WorksCommentList, and lets a logged-in user post a new comment through AddComment. currentPage
 * is shared state. Pull-to-refresh, onResume and a successful post set it to 1, so loadData
 * replaces the list; load-more increments it, so loadData appends. Tapping a comment opens
 * SubCommentActivity for that comment with both ids.
 */
package com.syrovio.unbounded.activity.works;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.AddComment;
import com.syrovio.unbounded.common.net.model.GetDetailWorks;
import com.syrovio.unbounded.common.net.model.WorksCommentList;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.list.ListPullView;
import com.syrovio.unbounded.common.utils.WindowUtils;

/**
 * 所有评论页面
 */
public class CommentActivity extends TitleActivity {

    private static final String INPUT_CREATE_ID = "INPUT_CREATE_ID";
    private static final String INPUT_MESSAGE_ID = "INPUT_MESSAGE_ID";

    /**
     * Read from the Intent extras in onCreate and sent with every list and post request.
     */
    private String create_id;
    private String message_id;

    private ListPullView listPullView;
    private ListView listView;
    private CommentAdapter adapter;
    private EditText reply;

    /**
     * A 1-based page index, read by the loadData callback at the time each response arrives.
     */
    private int currentPage = 1;
    /**
     * Holds the merged result of all loaded pages: it is replaced when page 1 arrives and appended
     * to for later pages.
     */
    private WorksCommentList response = new WorksCommentList();
    private DialogUtil dialogUtil = new DialogUtil();

    public static Intent createIntent(Context context, String create_id, String message_id) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(INPUT_CREATE_ID, create_id);
        intent.putExtra(INPUT_MESSAGE_ID, message_id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        create_id = getIntent().getStringExtra(INPUT_CREATE_ID);

        message_id = getIntent().getStringExtra(INPUT_MESSAGE_ID);

        setContentView(R.layout.works_comment_activity);

        setTitleText("所有评论");

        listPullView = (ListPullView) findViewById(R.id.list);
        listView = listPullView.getListView();
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dp1));
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {

            @Override
            public void onUpdate(boolean isMore) {
                if (isMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                loadData();
            }
        });

        adapter = new CommentAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = listView.getAdapter().getItem(position);
                // Only comment rows open the reply screen; the instanceof check already rules out
                // null.
                if (obj != null && obj instanceof GetDetailWorks.CommentList) {
                    GetDetailWorks.CommentList item = (GetDetailWorks.CommentList) obj;
                    startActivity(SubCommentActivity.createIntent(CommentActivity.this, item, create_id, message_id));
                }
            }
        });

        listPullView.prepareLoad(0);

        reply = (EditText) findViewById(R.id.reply);
        // The activity itself is the click listener; onClick routes the commit button to doReply.
        findViewById(R.id.commit).setOnClickListener(this);



    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume from page 1, so the whole list is replaced.
        currentPage = 1;
        loadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.commit:
                doReply();
                break;
        }
    }

    private void doReply() {
        // A user who is not logged in is sent to login, and the typed text stays in the box.
        if (!LoginUtils.getInstance().isLogin()) {
            LoginUtils.getInstance().login(this);
        } else {
            String content = reply.getText().toString();
            // Empty text is ignored without any message.
            if (!TextUtils.isEmpty(content)) {
                dialogUtil.showWaitingDialog(this, "正在提交");

                String path = AddComment.Input.getUrlWithParam(content, message_id, create_id, "");

                API.post(this, path, AddComment.class, new API.SuccessListener<AddComment>() {
                    @Override
                    public void onResponse(AddComment response) {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast("提交成功");
                        reply.setText("");
                        WindowUtils.hideInputMethod(CommentActivity.this);
                        // After a post, the list reloads from page 1 so the new comment shows.
                        currentPage = 1;
                        loadData();
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast(e.getErrorCode().getErrorInfo());
                    }
                });
            }
        }
    }

    private void loadData() {
        // The page size is fixed at 20, and the current page is read when the request is built.
        String path = WorksCommentList.Input.getUrlWithParam(create_id, message_id, currentPage, 20);

        API.post(this, path, WorksCommentList.class, new API.SuccessListener<WorksCommentList>() {
            @Override
            public void onResponse(WorksCommentList response) {
                // For example, after pages 1 and 2 load, the list holds up to 40 items; a later
                // page-1 response replaces them all.
                if (currentPage <= 1) {
                    CommentActivity.this.response = response;
                } else {
                    CommentActivity.this.response.data.addAll(response.data);
                }

                adapter.update(CommentActivity.this.response.data);

                // More loading stays enabled only while currentPage is below total_page; page 3 of
                // 3 turns it off.
                listPullView.refresh(CommentActivity.this.response.data.isEmpty(), false, currentPage >= response.total_page ? false : true);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // On error, load-more is turned off, and the current list's emptiness is passed
                // for both empty flags.
                listPullView.refresh(response.data.isEmpty(), response.data.isEmpty(), false);
            }
        });
    }

}
