/*
 * Builds the messages tab: a pull list of placeholder rows, and a two-tab bar that switches
 * between plain messages and notifications. Each tab change records the active tab in isNotify and
 * rebuilds the list. A row tap opens the notification screen only while the notification tab is
 * active.
 */
package com.syrovio.unbounded.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.framework.BaseFragment;
import com.syrovio.unbounded.message.NotifyActivity;
import com.common.adatper.CommonAdapter;
import com.common.adatper.ViewHolder;
import com.common.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面
 */
public class MessageFragment extends BaseFragment {

    private View mView;
    private XListView list_data;
    private RadioGroup radio_navigation_message;

    /**
     * False for the first tab and true for the second; the row click listener reads it.
     */
    private boolean isNotify = false;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_message, viewGroup, false);
        list_data = (XListView)mView.findViewById(R.id.list_data);
        list_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isNotify) {
                    Intent intent = new Intent(mContext, NotifyActivity.class);
                    startActivity(intent);
                }
            }
        });

        radio_navigation_message = (RadioGroup)mView.findViewById(R.id.radio_navigation_message);
        radio_navigation_message.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case(R.id.radio_tab1):
                        isNotify = false;
                        initMessage();
                        break;
                    case(R.id.radio_tab2):
                        isNotify = true;
                        initMessage();
                        break;
                }
            }
        });

        // The tab listener is attached after inflation and fires only on later changes. So the
        // first list is built here, with isNotify still false.
        initMessage();

     return mView;
    };

    /**
     * Makes ten strings, "0" to "9", and a new adapter that binds no data to its rows, so both
     * tabs show ten item_message rows.
     */
    private void initMessage(){
        List<String> datas  = new ArrayList<String>();
        for(int i=0; i<10; i++){
            datas.add(String.valueOf(i));
        }
        CommonAdapter<String> adapter = new CommonAdapter<String>(mContext,datas,R.layout.item_message) {
            @Override
            public void convert(ViewHolder helper, String item, int positon) {

            }
        };
        list_data.setAdapter(adapter);
    }

}
