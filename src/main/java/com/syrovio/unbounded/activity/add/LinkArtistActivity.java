/*
 * Lets the user pick a contact to link as an artist homepage, and returns the chosen Contacts.Data
 * under "RESULT_PLOTTER". The full list is fetched from the server into SourceDateList, both at
 * start and on each pull-to-refresh. filterData derives the displayed list from it by substring or
 * pinyin-prefix match, sorts it with PinyinComparator and pushes it to the adapter. The side bar
 * jumps to the first row of a touched letter, and the search header sits at list position 0.
 */
package com.syrovio.unbounded.activity.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.letter.CharacterParser;
import com.syrovio.unbounded.common.letter.PinyinComparator;
import com.syrovio.unbounded.common.letter.SideBar;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.Contacts;
import com.syrovio.unbounded.common.ui.list.ListPullView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkArtistActivity extends TitleActivity {
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private LinkArtistAdapter adapter;
    private EditText mClearEditText;

    private CharacterParser characterParser;
    private ListPullView listPullView;
    /**
     * Holds the last successfully loaded list. A failed load leaves the previous contents in
     * place, and filtering always starts from this list.
     */
    private List<Contacts.Data> SourceDateList = new ArrayList<Contacts.Data>();

    private PinyinComparator pinyinComparator;
    public static Intent createIntent(Context from) {
        Intent intent = new Intent(from, LinkArtistActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery_friend_contact_fragment);
        setTitleText("链接到艺术家主页");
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
                // The adapter returns -1 when no contact falls under that letter, and the list
                // then does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    // Header views count toward ListView positions, so the adapter index is
                    // shifted past the search header.
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                }

            }
        });

        listPullView = (ListPullView) mRootView.findViewById(R.id.country_lvcountry);
        // Every pull reloads the whole list; isMore is not used.
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                loadData();
            }
        });
        sortListView = listPullView.getListView();
        sortListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dp1));

        ViewGroup headerView = (ViewGroup) ViewGroup.inflate(this, R.layout.discovery_friend_contact_search, null);
        sortListView.addHeaderView(headerView);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView's own adapter is used because its positions include the header; the
                // header row yields no Contacts.Data item and is ignored.
                Object obj = sortListView.getAdapter().getItem(position);
                if(obj != null && obj instanceof Contacts.Data){
                    Contacts.Data item = (Contacts.Data) obj;
                    Intent intent = new Intent();
                    intent.putExtra("RESULT_PLOTTER", item);
                    // 设置结果，并进行传送
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });

        adapter = new LinkArtistAdapter(this);
        sortListView.setAdapter(adapter);


        // 根据输入框输入值的改变来过滤搜索
        mClearEditText = (EditText) headerView.findViewById(R.id.filter_edit);
        // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Filters when the keyboard's search action is pressed or Enter is pressed. The
                // text watcher below already filters on each change, so this re-runs the same
                // query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    filterData(mClearEditText.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

    private void loadData() {
        String url = Contacts.LinkInput.getUrlWithParam();
        API.post(this, url, Contacts.class, new API.SuccessListener<Contacts>() {
            @Override
            public void onResponse(Contacts response) {
                // Replaces the full list. The adapter gets it in the order filledData returns; it
                // is sorted only once filterData runs.
                SourceDateList = Contacts.filledData(response);
                adapter.updateListView(SourceDateList);
                listPullView.refresh(SourceDateList.isEmpty(), false, false);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // On failure the list is left unchanged, and the second flag is true only while
                // nothing has been loaded yet.
                listPullView.refresh(SourceDateList.isEmpty(), SourceDateList.isEmpty(), false);
            }
        });
    }

    /**
     * An entry is kept if its nick_name contains the query anywhere, or if the spelling from
     * characterParser.getSelling starts with it. For example, "li" matches a name whose spelling
     * begins with "li" even if the name itself does not contain "li".
     */
    private void filterData(String filterStr) {
        List<Contacts.Data> filterDateList = new ArrayList<Contacts.Data>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty query reuses SourceDateList itself rather than a copy, so the sort below
            // reorders the source list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (Contacts.Data sortModel : SourceDateList) {
                String name = sortModel.nick_name;
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter is given the filtered and sorted list, so side-bar lookups use the filtered
        // rows.
        adapter.updateListView(filterDateList);
    }

}
