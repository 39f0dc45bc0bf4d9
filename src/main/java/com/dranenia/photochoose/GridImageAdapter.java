/*
 * Adapter for the picked-media grid. getItemCount adds one trailing add cell while the list is
 * shorter than selectMax, and getItemViewType marks the position equal to the list size as that
 * cell. onBindViewHolder draws either the add cell or a media cell with a delete mark, an optional
 * video duration and a picture loaded by Glide. Deleting removes the item from the list in place,
 * notifies the adapter and then the delete listener.
 */
package com.dranenia.photochoose;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranenia.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked-images grid: one cell per chosen image or video, each with a delete mark, followed by
 * an "add" cell while fewer than selectMax are chosen. Written in Java because the screens use both
 * the property and the getter/setter forms (data / getData(), selectMax / setSelectMax) and a
 * lambda for onAddPicClickListener.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    private final LayoutInflater mInflater;
    private final Context context;
    /**
     * The list is held by reference; setList does not copy it, so edits made here also appear in
     * the caller's list.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private final onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;
    private OnItemDeleteListener mItemDeleteListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemDeleteListener {
        void delete(List<LocalMedia> list, int position);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public List<LocalMedia> getData() {
        // Never returns null. When the list is null it returns a fresh empty list, which is not
        // the stored one.
        return list == null ? new ArrayList<>() : list;
    }

    public void setItemDeleteListener(OnItemDeleteListener listener) {
        this.mItemDeleteListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mIvDel;
        TextView tvDuration;

        ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
            tvDuration = view.findViewById(R.id.tv_duration);
        }
    }

    @Override
    public int getItemCount() {
        int size = list == null ? 0 : list.size();
        // Example: 3 items with selectMax 9 give 4 cells, the last being the add cell. 9 items
        // give 9 cells and no add cell.
        return size < selectMax ? size + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        return isShowAddItem(position) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    private boolean isShowAddItem(int position) {
        int size = list == null ? 0 : list.size();
        // Only the slot right after the last item is the add cell. With an empty list, position 0
        // is the add cell.
        return position == size;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(mInflater.inflate(R.layout.gv_filter_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // The add cell: a plain grey square with a plus, no delete mark.
            viewHolder.mImg.setImageDrawable(null);
            viewHolder.mImg.setBackgroundColor(0xFFEEEEEE);
            viewHolder.tvDuration.setText("+");
            viewHolder.tvDuration.setVisibility(View.VISIBLE);
            viewHolder.mIvDel.setVisibility(View.INVISIBLE);
            viewHolder.mImg.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
            return;
        }
        viewHolder.mIvDel.setVisibility(View.VISIBLE);
        viewHolder.mIvDel.setOnClickListener(view -> {
            // The position is read when the mark is tapped, because earlier deletions shift the
            // items that come after the one bound here.
            int index = viewHolder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && list.size() > index) {
                list.remove(index);
                notifyItemRemoved(index);
                // Cells from index onward are rebound so that their pictures and click handlers
                // match the shifted items.
                notifyItemRangeChanged(index, list.size());
                if (mItemDeleteListener != null) {
                    // The listener receives the list that is already shortened, together with the
                    // removed index.
                    mItemDeleteListener.delete(list, index);
                }
            }
        });
        LocalMedia media = list.get(position);
        // The edited copy is shown when there is one: cropped, then compressed, then the Android Q
        // copy, then the original path.
        String path;
        // Media that are only cropped use the crop path. Once media are compressed, the compressed
        // path wins even if they were also cropped.
        if (media.isCut() && !media.isCompressed()) {
            path = media.getCutPath();
        } else if (media.isCompressed()) {
            path = media.getCompressPath();
        } else if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            path = media.getAndroidQToPath();
        } else {
            path = media.getPath();
        }
        boolean isVideo = PictureMimeType.isHasVideo(media.getMimeType());
        viewHolder.tvDuration.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (isVideo) {
            long seconds = media.getDuration() / 1000;
            // Example: a duration of 125000 ms gives 125 seconds, shown as 02:05.
            viewHolder.tvDuration.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        }
        viewHolder.mImg.setBackgroundColor(0xFFEEEEEE);
        Glide.with(context)
                .load(PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed() ? android.net.Uri.parse(path) : path)
                .centerCrop()
                .into(viewHolder.mImg);
        if (mItemClickListener != null) {
            // Reports the holder's current adapter position, which may be NO_POSITION while the
            // item is being removed.
            viewHolder.itemView.setOnClickListener(v -> mItemClickListener.onItemClick(v, viewHolder.getAdapterPosition()));
        }
    }
}
