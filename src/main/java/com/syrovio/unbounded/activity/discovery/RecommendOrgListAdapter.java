/*
 * Adapter for recommended organisations or people: each row shows an avatar, name, type label,
 * follow button and a strip of 100dp work thumbnails. The follow button flips its state locally as
 * soon as it is tapped. It then sends an add-follow or cancel-follow request, and the error
 * listener restores the old state if the request fails. The row's item is found again on click
 * through a tag keyed by the follow view's id. A thumbnail click opens the matching work's detail
 * screen.
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddFollow;
import com.syrovio.unbounded.common.net.model.CancleFollow;
import com.syrovio.unbounded.common.net.model.GetRecommendOrg;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.ScreenUtil;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.NetUtils;

import java.util.ArrayList;

/**
 * 推荐机构页-适配类
 */
public class RecommendOrgListAdapter extends BaseAdapter {

    /**
     * The rows shown; update replaces the contents, and follow taps change the items inside in
     * place.
     */
    private ArrayList<GetRecommendOrg.Data> datas = new ArrayList<GetRecommendOrg.Data>();

    /**
     * One DialogUtil instance shows every toast this adapter raises.
     */
    private DialogUtil dialogUtil = new DialogUtil();

    /**
     * One transformer instance is passed to every avatar bind, not a new one per row.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    private Context context;

    /**
     * 构造函数
     * @param context
     */
    public RecommendOrgListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 补充加载的数据
     * @param data
     */
    public void update(ArrayList<GetRecommendOrg.Data> data) {
        // Clearing then copying replaces the rows; later changes to the caller's list are not seen
        // until the next update.
        this.datas.clear();
        this.datas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GetRecommendOrg.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow an item across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 推荐机构实体
        OrgHolder orgHolder;
        // findViewById runs only for newly inflated rows; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.discovery_recommend_org_item, null);
            // 初始化
            orgHolder = new OrgHolder();
            orgHolder.avatar_view = (RecyclingImageView) convertView.findViewById(R.id.avatar_view);
            orgHolder.name_view = (TextView) convertView.findViewById(R.id.name_view);
            orgHolder.author_description_view = (TextView) convertView.findViewById(R.id.author_description_view);
            orgHolder.follow_view = (TextView) convertView.findViewById(R.id.follow_view);
            orgHolder.images = (LinearLayout) convertView.findViewById(R.id.images);
            convertView.setTag(orgHolder);
        } else {
            orgHolder = (OrgHolder) convertView.getTag();
        }

        GetRecommendOrg.Data item = datas.get(position);

        orgHolder.author_description_view.setText(item.user_type_name);
        orgHolder.name_view.setText(item.nick_name);

        // follow 0 gives the add label and the black style; any other value, such as 1 or 2, gives
        // the following label and the grey style.
        orgHolder.follow_view.setText(item.follow == 0 ? "+关注" : "关注中");
        if (item.follow == 0) {
            orgHolder.follow_view.setBackgroundResource(R.drawable.bg_ovel_black);
            orgHolder.follow_view.setTextColor(
                    Color.BLACK);
        } else {
            orgHolder.follow_view.setBackgroundResource(R.drawable.bg_ovel_999);
            orgHolder.follow_view.setTextColor(
                    -6710887);
        }

        // The item is stored under the view's own id so the shared followClick can get it back;
        // rebinding a recycled row overwrites it with the new item.
        orgHolder.follow_view.setTag(orgHolder.follow_view.getId(), item);
        // A single listener serves every row; it tells rows apart only by the tag set just above.
        orgHolder.follow_view.setOnClickListener(followClick);

        orgHolder.avatar_view.bind(item.headerImg,
                R.drawable.icon_avatar_default, R.drawable.icon_avatar_default,transformer);
        // AvatarUtils wires the avatar's click using the row's user_id.
        AvatarUtils.bindClick(orgHolder.avatar_view, item.user_id);

        // 图片
        if (item.subcontent.size() == 0)
            ((ViewGroup) orgHolder.images.getParent()).setVisibility(View.GONE);
        else
            ((ViewGroup) orgHolder.images.getParent()).setVisibility(View
                    .VISIBLE);
        // The thumbnail strip is rebuilt on every bind, even when the row's container was just
        // hidden.
        refreshImages(orgHolder.images, item);
        return convertView;
    }

    /**
     * 关注点击事件
     */
    private View.OnClickListener followClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads back the item stored on this view by getView.
            final GetRecommendOrg.Data item = (GetRecommendOrg.Data) v.getTag(v.getId());
            // With no network only a toast is shown and the follow state does not change.
            if (!NetUtils.isNetworkConnected()) {
                dialogUtil.showToast(R.string.common_no_network, false);
            } else {
                // Any exception while reading the logged-in user's id is caught and ignored, so
                // the follow request still goes out.
                try {
                    // 不能关注自己
                    if (item.user_id.equals(LoginUtils.getInstance().getUser().user_info.user_id)) {
                        // Tapping one's own row shows a toast and sends no request.
                        dialogUtil.showToast("您已经关注自己了");
                        return;
                    }
                } catch (Exception e) {
                }
                addFollow(item);
            }
        }
    };

    private void addFollow(final GetRecommendOrg.Data item) {
        // follow above 0 means this tap unfollows. The success toast appears when the reply
        // arrives; on error the local state is restored.
        if (item.follow > 0) {
            // follow is above 0 here, so a cancel-follow request is sent for this user_id.
            String url = CancleFollow.Input.getUrlWithParam(item.user_id);
            API.post(context, url, CancleFollow.class,
                    new API.SuccessListener<CancleFollow>() {

                        @Override
                        public void onResponse(CancleFollow response) {
                            dialogUtil.showToast("取消关注成功", false);
                        }

                    }, new API.ErrorListener() {
                        @Override
                        public void onErrorResponse(APIError e) {
                            // Restores 1, not the earlier value; e.g. follow 2 is flipped to 0,
                            // and on error becomes 1, which still shows as followed.
                            item.follow = 1;
                            notifyDataSetChanged();
                            dialogUtil.showToast("取消关注失败", false);
                        }
                    });
        } else {
            String url = AddFollow.Input.getUrlWithParam(item.user_id);
            API.post(context, url, AddFollow.class,
                    new API.SuccessListener<AddFollow>() {

                        @Override
                        public void onResponse(AddFollow response) {
                            dialogUtil.showToast("关注成功", false);
                        }

                    }, new API.ErrorListener() {
                        @Override
                        public void onErrorResponse(APIError e) {
                            // The add failed, so the item goes back to 0 and its row again shows
                            // the add label.
                            item.follow = 0;
                            notifyDataSetChanged();
                            dialogUtil.showToast("关注失败", false);
                        }
                    });
        }
        // Flips locally without waiting for the reply: 0 becomes 1, and any followed value
        // becomes 0. The error listeners restore the state if the request fails.
        item.follow = item.follow > 0 ? 0 : 1;
        // Redraws straight away so the button shows the flipped state before any reply arrives.
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views; stored as the row view's tag.
     */
    public class OrgHolder {
        RecyclingImageView avatar_view;
        TextView name_view;
        TextView author_description_view;
        TextView follow_view;
        LinearLayout images;
    }

    /**
     * 刷新图片
     *
     * @param images
     * @param item
     */
    private void refreshImages(LinearLayout images, final GetRecommendOrg.Data item) {
        // Old thumbnails are removed first so a recycled row never shows the previous item's
        // works.
        images.removeAllViews();
        for (final GetRecommendOrg.Subcontent subcontent : item.subcontent) {
            // 图片Container
            FrameLayout root = new FrameLayout(context);
            root.setPadding(ScreenUtil.dp2px(2), 0, ScreenUtil.dp2px(2), 0);
            // 图片
            RecyclingImageView imageView = new RecyclingImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ScreenUtil.dp2px(100), ScreenUtil.dp2px(100));
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleTypes(ImageView.ScaleType.CENTER_CROP,
                    ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(-1250068);
            imageView.bind(subcontent.image_master_thumbnail.image_url, 0, 0);
            // Each listener captures its own subcontent, so a tap opens the detail screen for that
            // work's create_id.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    context.startActivity(WorksDetailActivity
                            .createIntent(context, subcontent.create_id));
                }
            });

            root.addView(imageView);
            images.addView(root);
        }
    }

}
