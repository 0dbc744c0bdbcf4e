/*
 * Shows a list of Baidu POI results as rows with a name, an address, a check mark and a divider,
 * and tracks one selected row. onBindViewHolder styles the row from mCurSelectPos, sets the
 * divider and wires the click handler. It then fills the text through bindViewHolder, which
 * handles row 0 apart from the rest. A click stores its position in mCurSelectPos and then hands
 * the POI to the registered listener. The adapter does not notify rows itself, so the highlight
 * changes only when rows are rebound.
 */
package com.xs.wfm.ui.agent.small.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.xs.wfm.R;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter {

    Context context;
    public List<PoiInfo> mPoiInfos;
    /**
     * -1 means no row is selected, so every row starts in the unselected style until a click sets
     * this index.
     */
    public int mCurSelectPos = -1;    // 当前选择的子项索引

    public AddressListAdapter(Context context, List<PoiInfo> mPoiInfos){
        this.context = context;
        this.mPoiInfos = mPoiInfos;
    }

    /**
     * Replaces the list reference instead of copying it, and redraws every row. mCurSelectPos is
     * kept, so the same index stays highlighted in the new list.
     */
    public void updateData(List<PoiInfo> mPoiInfos){
        this.mPoiInfos = mPoiInfos;
        notifyDataSetChanged();
    }

    public interface MyOnItemClickListener{
        void onItemClick(int pos, PoiInfo poiInfo);
    }

    private MyOnItemClickListener mOnItemClickListener;

    /**
     * With no listener set, a click does nothing at all, not even a selection update.
     */
    public void setOnItemClickListener(MyOnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_address_item, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (position < 0){
            return;
        }

        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        if (myViewHolder == null){
            return;
        }

        // The last row gets a transparent divider so no line shows under the final item. For
        // example, with 5 items only position 4 is transparent.
        if(position == mPoiInfos.size() - 1){
            int color = ContextCompat.getColor(context, R.color.transparent);
            myViewHolder.viewLine.setBackgroundColor(color);
        }else{
            int color = ContextCompat.getColor(context, R.color.cF2F2F2);
            myViewHolder.viewLine.setBackgroundColor(color);
        }

        // Styling runs on every bind because recycled holders would otherwise keep the colours and
        // check mark of the row they showed before.
        modifyItemSelectState(myViewHolder, position);

        myViewHolder.mPoiItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnItemClickListener == null){
                    return;
                }

                // The position is read when the click happens, because the position captured at
                // bind time can go stale after inserts or removals.
                int pos = myViewHolder.getAdapterPosition();
                // Clicking the row that is already selected does not fire the callback again.
                if (pos == mCurSelectPos){
                    return;
                }

                mCurSelectPos = pos;

                if (mPoiInfos == null || pos >= mPoiInfos.size()){
                    return;
                }

                PoiInfo poiInfo = mPoiInfos.get(pos);
                // 执行点击回调
                mOnItemClickListener.onItemClick(pos, poiInfo);
            }
        });

        bindViewHolder(myViewHolder, position);
    }

    // 处理子项点击选择对应的状态显示
    @SuppressLint("ResourceAsColor")
    private void modifyItemSelectState(final MyViewHolder viewHolder, int pos){

        // The selected row shows the check image and paints both texts in c44A2E9. Other rows hide
        // the image and use c404040 for the name and c999999 for the address.
        if (pos != mCurSelectPos){
            // 非选择状态界面初始化
            viewHolder.mPoiImageView.setVisibility(View.GONE);
            viewHolder.mPoiNameText.setTextColor(ContextCompat.getColor(context, R.color.c404040));
            viewHolder.mPoiAddressText.setTextColor(ContextCompat.getColor(context, R.color.c999999));

        }
        else if (pos == mCurSelectPos){
            viewHolder.mPoiImageView.setVisibility(View.VISIBLE);
            viewHolder.mPoiNameText.setTextColor(ContextCompat.getColor(context, R.color.c44A2E9));
            viewHolder.mPoiAddressText.setTextColor(ContextCompat.getColor(context, R.color.c44A2E9));
        }
    }

    private void bindViewHolder(final MyViewHolder viewHolder, int pos){
        if (mPoiInfos == null || pos >= mPoiInfos.size()){
            return;
        }

        // Row 0 is bound through bindAddressInfo, which, unlike bindPoiInfo, leaves the address
        // view's visibility as it already is.
        if(pos == 0) {
            PoiInfo poiInfo = mPoiInfos.get(0);
            this.bindAddressInfo(viewHolder, poiInfo);
        }
        else {
            bindPoiInfo(viewHolder, pos);
        }
    }

    private void bindPoiInfo(final MyViewHolder viewHolder, int pos){
        PoiInfo poiInfo = mPoiInfos.get(pos);
        // A null entry leaves the holder's previous text in place.
        if (poiInfo == null){
            return;
        }

        String name = poiInfo.getName();
        viewHolder.mPoiNameText.setText(name);

        viewHolder.mPoiAddressText.setText(poiInfo.getAddress());
        viewHolder.mPoiAddressText.setVisibility(View.VISIBLE);
    }

    private void bindAddressInfo(final MyViewHolder viewHolder, PoiInfo poiInfo){
        String name = poiInfo.getName();
        viewHolder.mPoiNameText.setText(name);

        viewHolder.mPoiAddressText.setText(poiInfo.getAddress());
    }

    private void hideAddressInfo(final MyViewHolder viewHolder){
        viewHolder.mPoiAddressText.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        if (mPoiInfos != null) {
            return mPoiInfos.size();
        }
        return 0;
    }

    /**
     * Looks up the row's views once, when its layout is inflated, so binding does not search the
     * view tree again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public View mPoiItemView;
        public TextView mPoiNameText;
        public TextView mPoiAddressText;
        public ImageView mPoiImageView;
        public View viewLine;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            mPoiItemView = itemView;
            mPoiNameText = itemView.findViewById(R.id.poiResultName);
            mPoiAddressText = itemView.findViewById(R.id.poiResultDetail);
            mPoiImageView = itemView.findViewById(R.id.poiAddressChecked);

            viewLine = itemView.findViewById(R.id.locationViewLine);
        }
    }
}
