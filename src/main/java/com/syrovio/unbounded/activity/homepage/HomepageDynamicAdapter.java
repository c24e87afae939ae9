/*
 * Binds each post in a user's feed to a trend_home_item row. A row shows the avatar, name,
 * counters, body text, an optional quoted or forwarded message and a grid of up to five
 * thumbnails. update replaces the whole list, and every bind resets each optional view first
 * because holders are reused. The like, share, comment and delete buttons find their post through
 * a view tag keyed by the button's own id; the tag is set during binding and read back in shared
 * click listeners. Liking changes the post locally before the request is sent, while deleting
 * removes the post from the list only after the server succeeds.
 */
package com.syrovio.unbounded.activity.homepage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.trend.RetransAndCommentDynamicActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddDigDynamic;
import com.syrovio.unbounded.common.net.model.DeleteDynamic;
import com.syrovio.unbounded.common.net.model.ShowAllTrend;
import com.syrovio.unbounded.common.net.model.ShowMyDynamic;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.AvatarUtils;

import java.util.ArrayList;
import java.util.List;

public class HomepageDynamicAdapter extends RecyclerView.Adapter<HomepageDynamicAdapter.MyHolder> {

    /**
     * An Activity rather than a plain Context, because it is used for inflating rows, for
     * startActivity and for the dialogs in the click handlers.
     */
    private Activity context;

    /**
     * The adapter's own list. update copies into it, so later changes to the caller's list are not
     * seen until update is called again, and delete removes entries from this list.
     */
    private ArrayList<ShowMyDynamic.Data> datas = new ArrayList<ShowMyDynamic.Data>();

    /**
     * Clears and then refills, so positions match the new list exactly; notifyDataSetChanged then
     * redraws every row.
     */
    public void update(List<ShowMyDynamic.Data> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * A single transformer instance is shared by all rows and passed to every avatar bind.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    public HomepageDynamicAdapter(Activity context) {
        this.context = context;
    }

    /**
     * Callback for a tap on a whole row, given the tapped view and the holder's adapter position
     * at that moment.
     */
    public static interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Must be set before rows are created. onCreateViewHolder hands the current value to each new
     * holder, so holders made earlier keep whatever listener was set when they were created.
     */
    private MyItemClickListener mItemClickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Looks up every child view once per inflated row, so binding does not repeat findViewById.
     * The five image_rootN layouts are alternative grids holding N thumbnails each, and binding
     * shows at most one of them.
     */
    public static class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RecyclingImageView avatar_view;

        TextView name_view;
        TextView guan_zhu_view;
        TextView delete;
        TextView message_detail;

        TextView dig_num_view;
        TextView time_view;
        TextView share;
        TextView good;
        TextView price;
        TextView size;
        TextView description;
        TextView comment;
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

        private MyItemClickListener mListener;
        public MyHolder(View itemView, MyItemClickListener l) {
            super(itemView);
            avatar_view = (RecyclingImageView) itemView.findViewById(R.id.avatar_view);
            name_view = (TextView) itemView.findViewById(R.id.name_view);
            guan_zhu_view = (TextView) itemView.findViewById(R.id.guan_zhu_view);
            delete = (TextView) itemView.findViewById(R.id.delete);
            message_detail = (TextView) itemView.findViewById(R.id.message_detail);

            dig_num_view = (TextView) itemView.findViewById(R.id.dig_num_view);
            time_view = (TextView) itemView.findViewById(R.id.time_view);
            share = (TextView) itemView.findViewById(R.id.share);
            good = (TextView) itemView.findViewById(R.id.good);
            price = (TextView) itemView.findViewById(R.id.price);
            size = (TextView) itemView.findViewById(R.id.size);
            description = (TextView) itemView.findViewById(R.id.description);
            comment = (TextView) itemView.findViewById(R.id.comment);
            body = (TextView) itemView.findViewById(R.id.body);

            good_root = (RelativeLayout) itemView.findViewById(R.id.good_root);
            share_root = (RelativeLayout) itemView.findViewById(R.id.share_root);
            comment_root = (RelativeLayout) itemView.findViewById(R.id.comment_root);
            detail_root = (LinearLayout) itemView.findViewById(R.id.detail_root);

            image_root1 = (LinearLayout) itemView.findViewById(R.id.image_root1);
            image_root2 = (LinearLayout) itemView.findViewById(R.id.image_root2);
            image_root3 = (LinearLayout) itemView.findViewById(R.id.image_root3);
            image_root4 = (LinearLayout) itemView.findViewById(R.id.image_root4);
            image_root5 = (LinearLayout) itemView.findViewById(R.id.image_root5);

            image_root1_1 = (RecyclingImageView) itemView.findViewById(R.id.image_root1_1);

            image_root2_1 = (RecyclingImageView) itemView.findViewById(R.id.image_root2_1);
            image_root2_2 = (RecyclingImageView) itemView.findViewById(R.id.image_root2_2);

            image_root3_1 = (RecyclingImageView) itemView.findViewById(R.id.image_root3_1);
            image_root3_2 = (RecyclingImageView) itemView.findViewById(R.id.image_root3_2);
            image_root3_3 = (RecyclingImageView) itemView.findViewById(R.id.image_root3_3);

            image_root4_1 = (RecyclingImageView) itemView.findViewById(R.id.image_root4_1);
            image_root4_2 = (RecyclingImageView) itemView.findViewById(R.id.image_root4_2);
            image_root4_3 = (RecyclingImageView) itemView.findViewById(R.id.image_root4_3);
            image_root4_4 = (RecyclingImageView) itemView.findViewById(R.id.image_root4_4);

            image_root5_1 = (RecyclingImageView) itemView.findViewById(R.id.image_root5_1);
            image_root5_2 = (RecyclingImageView) itemView.findViewById(R.id.image_root5_2);
            image_root5_3 = (RecyclingImageView) itemView.findViewById(R.id.image_root5_3);
            image_root5_4 = (RecyclingImageView) itemView.findViewById(R.id.image_root5_4);
            image_root5_5 = (RecyclingImageView) itemView.findViewById(R.id.image_root5_5);

            // The whole row reports clicks to the holder; the inner buttons get their own
            // listeners in onBindViewHolder.
            itemView.setOnClickListener(this);
            this.mListener = l;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getAdapterPosition is read at click time, so it reflects moves and removals
                // since binding and can be NO_POSITION, which the receiver must handle.
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public HomepageDynamicAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the view itself, but passing parent still
        // lets the layout params from the XML apply.
        View view = LayoutInflater.from(context).inflate(R.layout.trend_home_item, parent, false);
        return new MyHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final ShowMyDynamic.Data item = datas.get(position);
        holder.avatar_view.bind(item.header_Img,
                R.drawable.icon_avatar_default,
                R.drawable.icon_avatar_default, transformer);
        AvatarUtils.bindClick(holder.avatar_view, item.user_id);
        holder.name_view.setText(item.nick_name);
        holder.guan_zhu_view.setText(item.reads_num);

        // This layout's like-count and detail views are not used for these posts and are hidden on
        // every bind.
        holder.dig_num_view.setVisibility(View.GONE);
        holder.detail_root.setVisibility(View.GONE);

        holder.time_view.setText(item.created_str);
        holder.share.setText(item.forward_num);

        holder.good.setText(item.dig_num);
        // is_dig above zero means the post is already liked. The icon is chosen here on every
        // bind, so digClick only has to change the data and refresh.
        if (item.is_dig > 0) {
            holder.good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fav_pressed, 0, 0, 0);
        } else {
            holder.good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fav_normal, 0, 0, 0);
        }

        holder.comment.setText(item.comment_num);
        // Each button stores the post under its own id as the tag key. The shared listeners read
        // it back with v.getTag(v.getId()), which finds it because each view was looked up by that
        // same id.
        holder.good_root.setTag(R.id.good_root, item);
        holder.good_root.setOnClickListener(digClick);
        holder.share_root.setTag(R.id.share_root, item);
        holder.share_root.setOnClickListener(shareClick);
        holder.comment_root.setTag(R.id.comment_root, item);
        holder.comment_root.setOnClickListener(commentClick);

        // Hides all five grids first, because a recycled holder may still show the grid of its
        // previous post. An image count of 0, or of more than 5, therefore leaves every grid
        // hidden.
        holder.image_root1.setVisibility(View.GONE);
        holder.image_root2.setVisibility(View.GONE);
        holder.image_root3.setVisibility(View.GONE);
        holder.image_root4.setVisibility(View.GONE);
        holder.image_root5.setVisibility(View.GONE);

        // message holds the post this one refers to. When forwardby is set, the quoted text goes
        // through the share_link format string as HTML, with name and body HTML-encoded so they
        // show as literal text rather than markup; String.valueOf turns a null name into "null"
        // instead of throwing.
        if (item.message != null && !TextUtils.isEmpty(item.message.body)) {
            holder.message_detail.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.forwardby)) {
                holder.message_detail.setText(Html.fromHtml(context.getString(R.string.share_link, TextUtils.htmlEncode(String.valueOf(item.message.nick_name)), TextUtils.htmlEncode(String.valueOf(item.message.body)))));
            } else {
                holder.message_detail.setText(item.message.body);
            }
        } else if (!TextUtils.isEmpty(item.body)) {
            holder.message_detail.setVisibility(View.GONE);
        } else
            holder.message_detail.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.body)) {
            holder.body.setVisibility(View.VISIBLE);
            holder.body.setText(item.body);
        } else {
            holder.body.setVisibility(View.GONE);
        }

        // Runs after the text is set above, so when message_exist is "0" a fixed grey notice
        // replaces any quoted text and makes the line visible even without a message. The else
        // branch restores black because a recycled row may still be grey.
        if ("0".equals(item.message_exist)) {
            holder.message_detail.setVisibility(View.VISIBLE);
            holder.message_detail.setText("抱歉，此状态已被删除");
            holder.message_detail.setTextColor(0xff999999);
        } else {
            holder.message_detail.setTextColor(0xff000000);
        }
        // The delete button appears only when the post's user_id equals the value from
        // getSeesionToken, and item.user_id must be non-null here; otherwise it is hidden so a
        // reused row does not keep it.
        if (item.user_id.equals(LoginUtils.getInstance().getSeesionToken())) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(R.id.delete, item);
            holder.delete.setOnClickListener(deleteClick);
        } else
            holder.delete.setVisibility(View.GONE);

        // Uses the post's own images if that list is non-empty, else the quoted message's images,
        // else the post's own empty list. Example: with item.image empty and message.image holding
        // three entries, the three-slot grid shows the message's thumbnails.
        if (item.image != null || (item.message != null && item.message.image != null)) {
            List<ShowAllTrend.Image> images;

            if (item.image != null && item.image.size() > 0) {
                images = item.image;
            } else if (item.message != null && item.message.image != null) {
                images = item.message.image;
            } else {
                images = item.image;
            }
            // Only counts 1 through 5 have a grid. Thumbnails are bound in list order, with 0 for
            // both drawable arguments, unlike the avatar bind.
            if (images.size() == 1) {
                holder.image_root1.setVisibility(View.VISIBLE);
                holder.image_root1_1.bind(images.get(0).pic_url_thumbnail, 0, 0);
            } else if (images.size() == 2) {
                holder.image_root2.setVisibility(View.VISIBLE);
                holder.image_root2_1.bind(images.get(0).pic_url_thumbnail, 0, 0);
                holder.image_root2_2.bind(images.get(1).pic_url_thumbnail, 0, 0);
            } else if (images.size() == 3) {
                holder.image_root3.setVisibility(View.VISIBLE);
                holder.image_root3_1.bind(images.get(0).pic_url_thumbnail, 0, 0);
                holder.image_root3_2.bind(images.get(1).pic_url_thumbnail, 0, 0);
                holder.image_root3_3.bind(images.get(2).pic_url_thumbnail, 0, 0);
            } else if (images.size() == 4) {
                holder.image_root4.setVisibility(View.VISIBLE);
                holder.image_root4_1.bind(images.get(0).pic_url_thumbnail, 0, 0);
                holder.image_root4_2.bind(images.get(1).pic_url_thumbnail, 0, 0);
                holder.image_root4_3.bind(images.get(2).pic_url_thumbnail, 0, 0);
                holder.image_root4_4.bind(images.get(3).pic_url_thumbnail, 0, 0);
            } else if (images.size() == 5) {
                holder.image_root5.setVisibility(View.VISIBLE);
                holder.image_root5_1.bind(images.get(0).pic_url_thumbnail, 0, 0);
                holder.image_root5_2.bind(images.get(1).pic_url_thumbnail, 0, 0);
                holder.image_root5_3.bind(images.get(2).pic_url_thumbnail, 0, 0);
                holder.image_root5_4.bind(images.get(3).pic_url_thumbnail, 0, 0);
                holder.image_root5_5.bind(images.get(4).pic_url_thumbnail, 0, 0);
            }
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * A single helper shared by every delete request for its waiting dialog and toasts.
     */
    private DialogUtil dialogUtil = new DialogUtil();

    /**
     * Updates the like state locally before the request is sent, and the error callback in addDig
     * undoes it. dig_num must parse as an integer.
     */
    private View.OnClickListener digClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: dig_num "12" with is_dig 0 becomes "13" with is_dig 1, and pressing again
            // returns it to "12" and 0. (is_dig + 1) % 2 flips between 0 and 1, so a value of 2 or
            // more would land on 1 or 0 by parity, not by the like state.
            ShowMyDynamic.Data item = (ShowMyDynamic.Data) v.getTag(v.getId());
            if (item.is_dig > 0) {
                item.dig_num = String.valueOf(Integer.parseInt(item.dig_num) - 1);
            } else {
                item.dig_num = String.valueOf(Integer.parseInt(item.dig_num) + 1);
            }
            item.is_dig = (item.is_dig + 1) % 2;
            // Refreshes before the request so the icon and count change at once; addDig reads the
            // already-flipped flag.
            notifyDataSetChanged();
            addDig(item);
        }
    };

    private View.OnClickListener deleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was set in the same bind that attached this listener, so it is the post this
            // row showed at its last bind.
            final ShowMyDynamic.Data item = (ShowMyDynamic.Data) v.getTag(v.getId());
            delete(item);
        }
    };



    /**
     * Opens RetransAndCommentDynamicActivity with true as the last argument. A post that quotes
     * another passes that quoted Message object itself, after overwriting its message_id with this
     * post's, so the change stays on the item held in the list. Otherwise a new Message is filled
     * field by field from the post.
     */
    private View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShowMyDynamic.Data item = (ShowMyDynamic.Data) v.getTag(v.getId());
            ShowAllTrend.Message message = new ShowAllTrend.Message();
            if (item.message != null) {
                message = item.message;
                message.message_id = item.message_id;
            } else {
                message.id = item.id;
                message.message_id = item.message_id;
                message.user_id = item.user_id;
                message.create_id = item.create_id;
                message.forwardby = item.forwardby;
                message.body = item.body;
                message.type = item.type;
                message.state = item.state;
                message.created_at = item.created_at;
                message.updated_at = item.updated_at;
                message.nick_name = item.nick_name;
                message.user_type_name = item.user_type_name;
                message.header_Img = item.header_Img;
                message.image = item.image;
            }
            context.startActivity(RetransAndCommentDynamicActivity.createIntent(context, message, true));
        }
    };

    /**
     * Builds the Message exactly as shareClick does but passes false; if Data fields change, the
     * two copies must be kept in step.
     */
    private View.OnClickListener commentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShowMyDynamic.Data item = (ShowMyDynamic.Data) v.getTag(v.getId());
            ShowAllTrend.Message message = new ShowAllTrend.Message();
            if (item.message != null) {
                message = item.message;
                message.message_id = item.message_id;
            } else {
                message.id = item.id;
                message.message_id = item.message_id;
                message.user_id = item.user_id;
                message.create_id = item.create_id;
                message.forwardby = item.forwardby;
                message.body = item.body;
                message.type = item.type;
                message.state = item.state;
                message.created_at = item.created_at;
                message.updated_at = item.updated_at;
                message.nick_name = item.nick_name;
                message.user_type_name = item.user_type_name;
                message.header_Img = item.header_Img;
                message.image = item.image;
            }
            context.startActivity(RetransAndCommentDynamicActivity.createIntent(context, message, false));
        }
    };

    /**
     * Posts to the same URL whether liking or unliking. The success callback is empty; the error
     * callback puts back the like count and flag that digClick changed.
     */
    private void addDig(final ShowMyDynamic.Data item) {
        final String url = AddDigDynamic.Input.getUrlWithParam(item.message_id);
        API.post(context, url, AddDigDynamic.class, new API.SuccessListener<AddDigDynamic>() {
            @Override
            public void onResponse(AddDigDynamic response) {
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // Runs after digClick has already flipped is_dig, so it sees the new flag. With
                // is_dig now 1 and dig_num "13", it decrements back to "12" and flips the flag to
                // 0, restoring the state from before the tap.
                if (item.is_dig > 0) {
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
     * Shows a waiting dialog that is dismissed however the request ends. On success, the same item
     * is removed from the adapter's list, matched by equals, and all rows are redrawn. On failure,
     * the info from the error code is shown as a toast and the list is left unchanged.
     */
    private void delete(final ShowMyDynamic.Data item) {
        dialogUtil.showWaitingDialog(context, "正在删除中");
        final String url = DeleteDynamic.Input.getUrlWithParam(item.message_id);
        API.post(context, url, DeleteDynamic.class, new API.SuccessListener<DeleteDynamic>() {
            @Override
            public void onResponse(DeleteDynamic response) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast("删除成功");
                datas.remove(item);
                notifyDataSetChanged();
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
