package com.syrovio.unbounded.activity.trend;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.base.Callback;
import com.syrovio.unbounded.common.letter.CharacterParser;
import com.syrovio.unbounded.common.letter.ContactUtils;
import com.syrovio.unbounded.common.letter.PinyinComparator;
import com.syrovio.unbounded.common.letter.SideBar;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.Contacts;
import com.syrovio.unbounded.common.ui.list.ListPullView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the phone's contacts after the server has matched them. Entries are sorted by pinyin, with
 * a letter side bar and a search box in the list header.
 */
public class FriendContactFragment extends TitleFragment {

    /**
     * Holds the last full list from the server. filterData always filters from this list, so a new
     * search never narrows the previous search's result.
     */
    private List<Contacts.Data> SourceDateList = new ArrayList<Contacts.Data>();

    private SideBar sideBar;
    private TextView dialog;
    private FriendContactAdapter adapter;
    private ListView sortListView;
    private EditText mClearEditText;
    private ListPullView listPullView;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    public static FriendContactFragment newInstance() {
        return new FriendContactFragment();
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.discovery_friend_contact_fragment;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        initViews();

    }


    private void initViews() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) mRootView.findViewById(R.id.sidrbar);
        dialog = (TextView) mRootView.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no entry starts with the touched letter.
                // In that case the list keeps its current scroll position.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                }

            }
        });

        listPullView = (ListPullView) mRootView.findViewById(R.id.country_lvcountry);
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                loadData();
            }
        });
        sortListView = listPullView.getListView();
        sortListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dp1));
        // The search header is added before setAdapter below. On older platform versions, adding a
        // header view after the adapter is set is not allowed.
        ViewGroup headerView = (ViewGroup) View.inflate(getActivity(), R.layout.discovery_friend_contact_search, null);
        sortListView.addHeaderView(headerView);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        adapter = new FriendContactAdapter(getActivity());
        sortListView.setAdapter(adapter);

        // The search box is inside the list header, so it scrolls away with the list.
        mClearEditText = (EditText) headerView.findViewById(R.id.filter_edit);
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Soft keyboards report IME_ACTION_SEARCH with a null event, while hardware keys
                // report ENTER. Returning true for either stops further handling of that action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 过滤
                    filterData(mClearEditText.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering also runs on every keystroke, so the search key usually just
                // re-applies the same filter.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listPullView.prepareLoad(Integer.MAX_VALUE);
        loadData();
    }


    /**
     * 获取联系人列表
     */
    private void loadData() {
        // This is the first of two steps: read the local contacts in the background, then post
        // them to the server. The callback may arrive off the main thread, so the UI work is moved
        // onto it. A null result, or a screen already left, sends nothing and leaves the pull view
        // as it is.
        ContactUtils.getContactAsyn(new Callback<ArrayList<Contacts.Data>>() {
            @Override
            public void callback(final ArrayList<Contacts.Data> data) {
                Activity activity = getActivity();
                if (data != null && activity != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadData(data);
                        }
                    });
            }

        });
    }

    /**
     * 网络IO操作
     */
    private void loadData(ArrayList<Contacts.Data> data) {
        // The whole local contact list goes into the request URL.
        String url = Contacts.Input.getUrlWithParam(data);
        API.post(getActivity(), url, Contacts.class, new API.SuccessListener<Contacts>() {
            @Override
            public void onResponse(Contacts response) {
                // A successful load replaces the source list but does not re-apply any text
                // already in the search box. The full list shows until the text changes.
                SourceDateList = Contacts.filledData(response);
                adapter.updateListView(SourceDateList);
                listPullView.refresh(SourceDateList.isEmpty(), false, false);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // Error code M01099 is handled like an empty successful response: the list is
                // cleared and shown as empty. Any other error keeps the previous list, and the
                // second refresh argument is true only if nothing was loaded before.
                if ("M01099".equals(e.getErrorCode().getErrorNo())) {
                    com.syrovio.unbounded.common.net.model.Contacts resContacts = new com.syrovio.unbounded.common.net.model.Contacts();
                    SourceDateList = Contacts.filledData(resContacts);
                    adapter.updateListView(SourceDateList);
                    listPullView.refresh(SourceDateList.isEmpty(), false, false);
                } else {
                    listPullView.refresh(SourceDateList.isEmpty(), SourceDateList.isEmpty(), false);
                }
            }
        });

    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<Contacts.Data> filterDateList = new ArrayList<Contacts.Data>();
        if (TextUtils.isEmpty(filterStr)) {
            // With an empty filter, this is the source list itself, so the sort below reorders
            // SourceDateList in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (Contacts.Data sortModel : SourceDateList) {
                String name = sortModel.nick_name;
                // An entry matches if the text appears anywhere in the nick name, or if the name's
                // pinyin starts with it. Both checks are case-sensitive. For example, "zh" matches
                // any name whose pinyin begins with "zh".
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }
}
