/*
 * Renders a list of trend entries, one row per item, showing the author's avatar and name,
 * counters, an optional artwork detail block and at most one thumbnail. Data enters only through
 * update, which refills the adapter's own list and redraws. getView reuses rows through a Holder
 * kept in the row's tag, and it attaches the row's data item to each clickable view under a tag
 * keyed by that view's own id. The shared click listeners read that item back to open the photo
 * viewer, toggle a like, delete the entry, or open the share or comment screen. Listeners change
 * items in datas in place and then call notifyDataSetChanged, so getView redraws from the changed
 * state.
 */
package com.syrovio.unbounded.activity.trend;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddDigWorks;
import com.syrovio.unbounded.common.net.model.DeleteDynamic;
import com.syrovio.unbounded.common.net.model.ShowAllTrend;
import com.syrovio.unbounded.common.net.model.ShowCreateTrend;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.activity.PhotoViewActivity;

public class WorksAdapter extends BaseAdapter {
    /**
     * The adapter owns this list. update copies references into it, so later changes to the
     * caller's list do not reach the adapter, but the items themselves are shared and are changed
     * in place by the click handlers.
     */
    private ArrayList<ShowCreateTrend.Data> datas = new ArrayList<ShowCreateTrend.Data>();
    /**
     * Kept as an Activity rather than a plain Context because the click handlers start new
     * activities from it and getView inflates rows with it.
     */
    private Activity context;
    /**
     * One instance serves every delete request, for both the waiting dialog and the result toast.
     */
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * A single circle transformer is reused for every avatar bind instead of creating one per row.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    public WorksAdapter(Activity context){
        this.context = context;
    }
    /**
     * Clears the list before addAll, so each call replaces the content rather than appending. An
     * empty list leaves the adapter with zero rows.
     */
    public void update(List<ShowCreateTrend.Data> datas){
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ShowCreateTrend.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable: after a delete or an update the
        // same id can refer to a different item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShowCreateTrend.Data item = getItem(position);
        Holder holder;
        // The child views are looked up once per inflated row and cached in the Holder. A recycled
        // convertView already carries its Holder in the plain tag.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.trend_home_item, null);
            holder = new Holder();
            holder.avatar_view = (RecyclingImageView) convertView.findViewById(R.id.avatar_view);
            holder.name_view = (TextView) convertView.findViewById(R.id.name_view);
            holder.user_type_name = (TextView) convertView.findViewById(R.id.user_type_name);
            holder.guan_zhu_view = (TextView) convertView.findViewById(R.id.guan_zhu_view);
            holder.message_detail = (TextView) convertView.findViewById(R.id.message_detail);
            holder.dig_num_view = (TextView) convertView.findViewById(R.id.dig_num_view);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            holder.time_view = (TextView) convertView.findViewById(R.id.time_view);
            holder.share = (TextView) convertView.findViewById(R.id.share);
            holder.good = (TextView) convertView.findViewById(R.id.good);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.good_root = (RelativeLayout) convertView.findViewById(R.id.good_root);
            holder.share_root = (RelativeLayout) convertView.findViewById(R.id.share_root);
            holder.comment_root = (RelativeLayout) convertView.findViewById(R.id.comment_root);

            holder.detail_root = (LinearLayout)convertView.findViewById(R.id.detail_root);

            holder.image_root1 = (LinearLayout)convertView.findViewById(R.id.image_root1);
            holder.image_root2 = (LinearLayout)convertView.findViewById(R.id.image_root2);
            holder.image_root3 = (LinearLayout)convertView.findViewById(R.id.image_root3);
            holder.image_root4 = (LinearLayout)convertView.findViewById(R.id.image_root4);
            holder.image_root5 = (LinearLayout)convertView.findViewById(R.id.image_root5);

            holder.image_root1_1 = (RecyclingImageView)convertView.findViewById(R.id.image_root1_1);
            holder.image_root2_1 = (RecyclingImageView)convertView.findViewById(R.id.image_root2_1);
            holder.image_root2_2 = (RecyclingImageView)convertView.findViewById(R.id.image_root2_2);
            holder.image_root3_1 = (RecyclingImageView)convertView.findViewById(R.id.image_root3_1);
            holder.image_root3_2 = (RecyclingImageView)convertView.findViewById(R.id.image_root3_2);
            holder.image_root3_3 = (RecyclingImageView)convertView.findViewById(R.id.image_root3_3);
            holder.image_root4_1 = (RecyclingImageView)convertView.findViewById(R.id.image_root4_1);
            holder.image_root4_2 = (RecyclingImageView)convertView.findViewById(R.id.image_root4_2);
            holder.image_root4_3 = (RecyclingImageView)convertView.findViewById(R.id.image_root4_3);
            holder.image_root4_4 = (RecyclingImageView)convertView.findViewById(R.id.image_root4_4);
            holder.image_root5_1 = (RecyclingImageView)convertView.findViewById(R.id.image_root5_1);
            holder.image_root5_2 = (RecyclingImageView)convertView.findViewById(R.id.image_root5_2);
            holder.image_root5_3 = (RecyclingImageView)convertView.findViewById(R.id.image_root5_3);
            holder.image_root5_4 = (RecyclingImageView)convertView.findViewById(R.id.image_root5_4);
            holder.image_root5_5 = (RecyclingImageView)convertView.findViewById(R.id.image_root5_5);

            holder.buttons_toot = convertView.findViewById(R.id.buttons_toot);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        // These binds run on every call, not only when the row is inflated. A recycled row must be
        // re-pointed at the current item, or a click would act on the item the row showed before.
        // The plain tag holds the image's index within its group (0 to 4), and imgClick passes it
        // to the viewer as the start position. The keyed tag holds the item under the view's own
        // id, and imgClick reads it back with v.getTag(v.getId()).
        holder.image_root1_1.setOnClickListener(imgClick);
        holder.image_root1_1.setTag(0);
        holder.image_root1_1.setTag(R.id.image_root1_1, item);
        holder.image_root2_1.setOnClickListener(imgClick);
        holder.image_root2_1.setTag(0);
        holder.image_root2_1.setTag(R.id.image_root2_1, item);
        holder.image_root2_2.setOnClickListener(imgClick);
        holder.image_root2_2.setTag(1);
        holder.image_root2_2.setTag(R.id.image_root2_2, item);
        holder.image_root3_1.setOnClickListener(imgClick);
        holder.image_root3_1.setTag(0);
        holder.image_root3_1.setTag(R.id.image_root3_1, item);
        holder.image_root3_2.setOnClickListener(imgClick);
        holder.image_root3_2.setTag(1);
        holder.image_root3_2.setTag(R.id.image_root3_2, item);
        holder.image_root3_3.setOnClickListener(imgClick);
        holder.image_root3_3.setTag(2);
        holder.image_root3_3.setTag(R.id.image_root3_3, item);
        holder.image_root4_1.setOnClickListener(imgClick);
        holder.image_root4_1.setTag(0);
        holder.image_root4_1.setTag(R.id.image_root4_1, item);
        holder.image_root4_2.setOnClickListener(imgClick);
        holder.image_root4_2.setTag(1);
        holder.image_root4_2.setTag(R.id.image_root4_2, item);
        holder.image_root4_3.setOnClickListener(imgClick);
        holder.image_root4_3.setTag(2);
        holder.image_root4_3.setTag(R.id.image_root4_3, item);
        holder.image_root4_4.setOnClickListener(imgClick);
        holder.image_root4_4.setTag(3);
        holder.image_root4_4.setTag(R.id.image_root4_4, item);
        holder.image_root5_1.setOnClickListener(imgClick);
        holder.image_root5_1.setTag(0);
        holder.image_root5_1.setTag(R.id.image_root5_1, item);
        holder.image_root5_2.setOnClickListener(imgClick);
        holder.image_root5_2.setTag(1);
        holder.image_root5_2.setTag(R.id.image_root5_2, item);
        holder.image_root5_3.setOnClickListener(imgClick);
        holder.image_root5_3.setTag(2);
        holder.image_root5_3.setTag(R.id.image_root5_3, item);
        holder.image_root5_4.setOnClickListener(imgClick);
        holder.image_root5_4.setTag(3);
        holder.image_root5_4.setTag(R.id.image_root5_4, item);
        holder.image_root5_5.setOnClickListener(imgClick);
        holder.image_root5_5.setTag(4);
        holder.image_root5_5.setTag(R.id.image_root5_5, item);
        holder.avatar_view.bind(item.header_Img, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
        AvatarUtils.bindClick(holder.avatar_view, item.user_id);
        holder.name_view.setText(item.nick_name);
        if (!TextUtils.isEmpty(item.user_type_name)){
            holder.user_type_name.setVisibility(View.VISIBLE);
            holder.user_type_name.setText(item.user_type_name);
        } else {
            holder.user_type_name.setVisibility(View.GONE);
        }

        // guan_zhu_view shows reads_num as text, so reads_num has to be a String. Passing an int
        // to setText would make Android treat it as a resource id.
        holder.guan_zhu_view.setText(item.reads_num);

        // Type 0 hides this counter. For any other type, an item with create shows
        // create.collect_num, and an item without it shows the like count dig_num.
        if (item.type == 0){
            holder.dig_num_view.setVisibility(View.GONE);
        } else {
            holder.dig_num_view.setVisibility(View.VISIBLE);
            holder.dig_num_view.setText(item.create != null ? item.create.collect_num : item.dig_num);
        }

        if (item.create == null){
            holder.detail_root.setVisibility(View.GONE);
        } else {
            holder.detail_root.setVisibility(View.VISIBLE);
            holder.price.setText(TextUtil.formatPrice(item.create.price + ""));
            // The year part is added only when it is non-empty. For example, classify C and size S
            // give "C / S", and with year Y the text is "Y / C / S".
            if (TextUtils.isEmpty(item.create.year)){
                holder.size.setText(item.create.create_classify_name + " / " + item.create.size);
            } else {
                holder.size.setText(item.create.year + " / " + item.create.create_classify_name + " / " + item.create.size);
            }
            holder.description.setText(item.create.name);
        }

        holder.time_view.setText(item.created_str);
        holder.share.setText(item.forward_num);
        holder.good.setText(item.dig_num);
        // Any positive is_dig draws the pressed icon. digClick uses the same > 0 test, so the icon
        // and the counter change always agree.
        if (item.is_dig > 0){
            holder.good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fav_pressed, 0, 0, 0);
        } else {
            holder.good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fav_normal, 0, 0, 0);
        }
        holder.comment.setText(item.comment_num);
        holder.good_root.setTag(R.id.good_root, item);
        holder.good_root.setOnClickListener(digClick);
        holder.share_root.setTag(R.id.share_root, item);
        holder.share_root.setOnClickListener(shareClick);
        holder.comment_root.setTag(R.id.comment_root, item);
        holder.comment_root.setOnClickListener(commentClick);

        // message_detail and all five image groups are reset to hidden on every bind, because a
        // recycled row may still show them from its previous item. Below, only image_root1 is
        // shown again, so in this adapter each row shows at most one image.
        holder.message_detail.setVisibility(View.GONE);

        holder.image_root1.setVisibility(View.GONE);
        holder.image_root2.setVisibility(View.GONE);
        holder.image_root3.setVisibility(View.GONE);
        holder.image_root4.setVisibility(View.GONE);
        holder.image_root5.setVisibility(View.GONE);
        // The delete control appears only when the item's user_id equals the value returned by
        // getSeesionToken(). The item is also attached to it here, because deleteClick reads it
        // back through the view's own id.
        if(item.user_id.equals(LoginUtils.getInstance().getSeesionToken())){
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(R.id.delete, item);
            holder.delete.setOnClickListener(deleteClick);
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        // The thumbnail comes from the item's own create or, if that is null, from the create of
        // the item's message. Rows with neither keep every image group hidden.
        if (item.create != null || (item.message != null && item.message.create != null)){
            ImageMaster image_maser_thumbnail;
            if (item.create != null){
                image_maser_thumbnail = item.create.image_master_thumbnail;
            } else {
                image_maser_thumbnail = item.message.create.image_master_thumbnail;
            }
            holder.image_root1.setVisibility(View.VISIBLE);
            holder.image_root1_1.bind(image_maser_thumbnail.image_url, 0, 0);
        }
        // buttons_toot is hidden for every row, whatever the item holds.
        holder.buttons_toot.setVisibility(View.GONE);
        return convertView;
    }
    /**
     * One listener serves all fifteen image views. It reads the index from the plain tag and the
     * item from the tag keyed by the clicked view's id, so it depends on both tags set in getView.
     * It builds the URL list with the same create-first order that getView uses for the thumbnail.
     * In that case the list has one URL, while the position comes from the tag, which is 0 for
     * image_root1_1.
     */
    private View.OnClickListener imgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> urls = new ArrayList<String>();
            int pos = (Integer)v.getTag();
            ShowCreateTrend.Data item = (ShowCreateTrend.Data)v.getTag(v.getId());
            if (item.create != null || (item.message != null && item.message.create != null)){
                ImageMaster image_maser_thumbnail;
                if (item.create != null){
                    image_maser_thumbnail = item.create.image_master_thumbnail;
                } else {
                    image_maser_thumbnail = item.message.create.image_master_thumbnail;
                }
                urls.add(image_maser_thumbnail.image_url);
            } else if (item.image != null || (item.message != null && item.message.image != null)){
                if(item.image != null && item.image.size() > 0){
                    for (ShowAllTrend.Image image : item.image){
                        urls.add(image.pic_url);
                    }
                } else {
                    for (ShowAllTrend.Image image : item.message.image){
                        urls.add(image.pic_url);
                    }
                }
            }
            context.startActivity(PhotoViewActivity.createIntent(context,  urls, pos));
        }
    };
    /**
     * Updates the like locally before the server answers, so the count and icon change at once.
     * dig_num must hold a decimal integer string, or Integer.parseInt throws. For example, is_dig
     * 0 and dig_num "5" become is_dig 1 and "6", and a second click returns them to 0 and "5". The
     * modulo maps 0 to 1 and 1 to 0, and it also maps 2 to 1, so after one click is_dig is always
     * 0 or 1.
     */
    private View.OnClickListener digClick =  new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            final ShowCreateTrend.Data data = (ShowCreateTrend.Data) v.getTag(v.getId());
            if (data.is_dig > 0){
                data.dig_num = String.valueOf(Integer.parseInt(data.dig_num) - 1);
            } else {
                data.dig_num = String.valueOf(Integer.parseInt(data.dig_num) + 1);
            }
            data.is_dig = (data.is_dig + 1) % 2;
            notifyDataSetChanged();
            // The request is sent after the local change, and its error handler depends on that:
            // it undoes whatever state is now stored on the item.
            addDig(data);
        }
    };
    private View.OnClickListener deleteClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            final ShowCreateTrend.Data data = (ShowCreateTrend.Data) v.getTag(v.getId());
            delete(data);
        }
    };
    private View.OnClickListener shareClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            final ShowCreateTrend.Data data = (ShowCreateTrend.Data) v.getTag(v.getId());
            shareAndComment(data, true);
        }
    };
    private View.OnClickListener commentClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            final ShowCreateTrend.Data data = (ShowCreateTrend.Data) v.getTag(v.getId());
            shareAndComment(data, false);
        }
    };

    /**
     * The like is posted with the item's create_id, not its message_id. On error, the handler runs
     * the same toggle on the already-changed state to undo it. For example, after a click left
     * is_dig 1 and "6", a failure restores 0 and "5". If the user clicks again before the failure
     * arrives, the undo applies to the newer state.
     */
    private void addDig(final ShowCreateTrend.Data item){
        String url = AddDigWorks.Input.getUrlWithParam(item.create_id);
        // The success listener is empty, so the local change made in digClick is kept when the
        // server accepts it. On error the local change is undone.
        API.post(context, url, AddDigWorks.class, new API.SuccessListener<AddDigWorks>() {
            @Override
            public void onResponse(AddDigWorks response) {
            }
        }, new API.ErrorListener(){
            @Override
            public void onErrorResponse(APIError e) {
                if (item.is_dig > 0){
                    item.dig_num = String.valueOf(Integer.parseInt(item.dig_num) - 1);
                } else {
                    item.dig_num = String.valueOf(Integer.parseInt(item.dig_num) + 1);
                }
                item.is_dig = (item.is_dig + 1) % 2;
                notifyDataSetChanged();
            }
        });
    }
    /**
     * The row is removed only after the server confirms, so a failed request leaves the list
     * untouched and shows the server's error text. The waiting dialog is dismissed on both paths.
     * The request is keyed by message_id, unlike the like request, which uses create_id.
     */
    private void delete(final ShowCreateTrend.Data item){
        dialogUtil.showWaitingDialog(context, "正在删除中");
        String url = DeleteDynamic.Input.getUrlWithParam(item.message_id);
        API.post(context, url, DeleteDynamic.class, new API.SuccessListener<DeleteDynamic>() {
            @Override
            public void onResponse(DeleteDynamic response) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast("删除成功");
                // List.remove(Object) drops the first element that equals item.
                // notifyDataSetChanged is then needed so the ListView stops drawing the removed
                // row.
                datas.remove(item);
                notifyDataSetChanged();
            }
        }, new API.ErrorListener(){
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());
            }
        });
    }
    /**
     * trans is true when this comes from the share control and false when it comes from the
     * comment control. It is only forwarded to the opened screen. The route follows the same
     * create test as getView: entries with no create anywhere go to the dynamic screen, and the
     * others go to the create screen.
     */
    private void shareAndComment(final ShowCreateTrend.Data item, boolean trans){
        if (item.create == null && (item.message == null || item.message.create == null)){
            ShowAllTrend.Message message;
            // For an item without a nested message, a new Message is built from the item's own
            // image, forwarding, id, body and nick name fields. Otherwise the nested message is
            // reused, and its message_id is overwritten with the item's, which changes the object
            // held in datas.
            if (item.message == null){
                message = new ShowAllTrend.Message();
                message.image = item.image;
                message.forwardby = item.forwardby;
                message.message_id = item.message_id;
                message.body = item.body;
                message.nick_name = item.nick_name;
            } else {
                message = item.message;
                message.message_id = item.message_id;
            }
            context.startActivity(RetransAndCommentDynamicActivity.createIntent(context, message, trans));
        } else {
            ShowAllTrend.Create create;
            if (item.create != null){
                create = item.create;
            } else {
                create = item.message.create;
            }
            // create is the object held by the list item, so this assignment writes the item's
            // create_id into the shared model before it is passed on.
            create.create_id = item.create_id;
            context.startActivity(RetransAndCommentCreateActivity.createIntent(context, create, trans));
        }
    }
    /**
     * Caches the row's child views so that findViewById runs only when a row is inflated. The
     * imageN_k fields are the k-th image of group N, and each group N holds N images.
     */
    static class Holder{
        RecyclingImageView avatar_view;
        TextView name_view;
        TextView user_type_name;
        TextView guan_zhu_view;
        TextView dig_num_view;
        TextView delete;
        TextView message_detail;
        TextView time_view;
        TextView share;
        TextView good;
        TextView comment;
        TextView price;
        TextView size;
        TextView description;
        TextView body;

        RelativeLayout good_root;
        RelativeLayout share_root;
        RelativeLayout comment_root;

        LinearLayout detail_root;

        LinearLayout image_root1;
        LinearLayout image_root2;
        LinearLayout image_root3;
        LinearLayout image_root4;
        LinearLayout image_root5;
        RecyclingImageView image_root1_1;
        RecyclingImageView image_root2_1;
        RecyclingImageView image_root2_2;
        RecyclingImageView image_root3_1;
        RecyclingImageView image_root3_2;
        RecyclingImageView image_root3_3;
        RecyclingImageView image_root4_1;
        RecyclingImageView image_root4_2;
        RecyclingImageView image_root4_3;
        RecyclingImageView image_root4_4;
        RecyclingImageView image_root5_1;
        RecyclingImageView image_root5_2;
        RecyclingImageView image_root5_3;
        RecyclingImageView image_root5_4;
        RecyclingImageView image_root5_5;

        View buttons_toot;

    }
}
