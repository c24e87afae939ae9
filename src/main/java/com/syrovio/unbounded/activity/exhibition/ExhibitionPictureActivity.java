/*
 * Shows an exhibition's photos in a staggered grid and opens a full-screen photo viewer when one
 * is tapped. createIntent puts the exhibition into the intent as a serializable extra, and
 * onCreate reads it back before building the grid. The image list then goes to
 * ExhibitionPictureAdapter. A tap reports the item's position, which is passed to the viewer
 * together with the full-size image URLs, so the viewer opens at the tapped photo.
 */
package com.syrovio.unbounded.activity.exhibition;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.model.GetDetailExhibition;
import com.syrovio.unbounded.common.net.model.common.Image_Details;
import com.syrovio.unbounded.common.ui.widget.PullToRefreshStaggeredGridLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import uk.co.senab.photoview.activity.PhotoViewActivity;

/**
 * 展览照片详情
 */
public class ExhibitionPictureActivity extends TitleActivity {
    private PullToRefreshStaggeredGridLayout pullToRefreshStaggeredGridLayout;
    private RecyclerView recyclerView;
    private ExhibitionPictureAdapter adapter;

    private static final String INPUT_DATA="INPUT_DATA";
    /**
     * Read from the intent in onCreate. The click handler and the final adapter update both read
     * its expo_imgs list.
     */
    private GetDetailExhibition data;

    public static Intent createIntent(Context context,GetDetailExhibition data){
        Intent intent=new Intent(context,ExhibitionPictureActivity.class);
        intent.putExtra(INPUT_DATA,data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads data. The extra is whatever createIntent stored under
        // INPUT_DATA.
        data= (GetDetailExhibition) getIntent().getSerializableExtra(INPUT_DATA);
        setContentView(R.layout.recylce_staggereggridlayout_layout);
        setTitleText("展览照片");

        pullToRefreshStaggeredGridLayout=(PullToRefreshStaggeredGridLayout)mRootView.findViewById(R.id.pulltorefresh_recycler);
        recyclerView=pullToRefreshStaggeredGridLayout.getRefreshableView();
        // Mode DISABLED means no pull gesture can start a reload, because all the photos arrive
        // with the intent.
        pullToRefreshStaggeredGridLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshStaggeredGridLayout.setRefreshing(true);

        recyclerView.setHasFixedSize(true);
        adapter=new ExhibitionPictureAdapter(this);
        adapter.setOnItemClickListener(new ExhibitionPictureAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Built from image_detail, the full-size images, while the grid cells show the
                // thumbnails. The list keeps the adapter's order, so the tapped position picks the
                // same photo in both.
                ArrayList<String> urls=new ArrayList<String>();
                for(Image_Details imageDetail:data.expo_imgs){
                    urls.add(imageDetail.image_detail.image_url);
                }
                startActivity(PhotoViewActivity.createIntent(ExhibitionPictureActivity.this,urls,postion));
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every cell gets 20 px on the left, right and bottom. Only adapter position 0
                // also gets a top gap, so the first item does not sit flush against the top edge.
                int space = 20;
                outRect.left = space;
                outRect.right = space;
                outRect.bottom = space;
                if(parent.getChildAdapterPosition(view) == 0){
                    outRect.top = space;
                }
            }
        });
        // The click listener must already be set at this point, because each holder keeps the
        // listener it is given when it is created.
        adapter.update(data.expo_imgs);
    }
}
