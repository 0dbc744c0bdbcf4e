/*
 * Shows Baidu search suggestions as rows with a keyword and an optional address, and reports row
 * clicks through an AdapterView.OnItemClickListener. updateData swaps in a new list and redraws.
 * onBindViewHolder fills each row and attaches the click handler. getItemSuggestInfo lets the code
 * receiving a click map the reported position back to its suggestion. The parent argument of the
 * callback is always null, because no AdapterView is involved here.
 */
package com.xs.wfm.ui.agent.small.map;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.xs.wfm.R;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter {

    /**
     * Null until a list is given, and every reader treats null as an empty list.
     */
    private List<SuggestionResult.SuggestionInfo> mSuggestInfos = null;
    public SearchListAdapter(){}

    public SearchListAdapter(List<SuggestionResult.SuggestionInfo> mSuggestInfos){
        this.mSuggestInfos = mSuggestInfos;
    }

    /**
     * Returns null for a negative, out-of-range or unset index. A clicked position can therefore
     * be passed straight in, including RecyclerView's -1 no-position value.
     */
    public SuggestionResult.SuggestionInfo getItemSuggestInfo(int pos){
        if (pos < 0 || mSuggestInfos == null || pos >= mSuggestInfos.size()){
            return null;
        }

        return mSuggestInfos.get(pos);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * A null list is ignored, which keeps the previous suggestions on screen instead of clearing
     * them.
     */
    public void updateData(List<SuggestionResult.SuggestionInfo> suggestPoiInfos){
        if (suggestPoiInfos == null){
            return;
        }

        this.mSuggestInfos = suggestPoiInfos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_map_search_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mSuggestInfos == null){
            return;
        }

        if (position < 0 || position >= mSuggestInfos.size()){
            return;
        }

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        if (viewHolder == null){
            return;
        }

        if (position < 0 || position >= mSuggestInfos.size()){
            return;
        }

        final SuggestionResult.SuggestionInfo suggestInfo = mSuggestInfos.get(position);
        if (suggestInfo == null){
            return;
        }

        // 子项点击处理
        viewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener == null){
                    return;
                }

                // 获取索引和ID
                int position = holder.getAdapterPosition();
                // The id is read from the holder. This adapter does not enable stable ids, so the
                // value is RecyclerView's no-id value.
                long id = holder.getItemId();
                // 执行点击回调
                mOnItemClickListener.onItemClick(null, ((MyViewHolder)holder).mItemView, position, id);
            }
        });

        // 关联当前建议信息
        viewHolder.setSuggestInfo(suggestInfo);

        // 列表项控件初始化
        viewHolder.mPoiName.setText(suggestInfo.getKey());

        // An empty or null address hides the second line, so the row shrinks to the keyword alone.
        // Otherwise the line is made visible again, because a recycled holder may have hidden it.
        if (TextUtils.isEmpty(suggestInfo.getAddress())){
            viewHolder.mPoiAddress.setVisibility(View.GONE);
        }
        else {
            viewHolder.mPoiAddress.setText(suggestInfo.getAddress());
            viewHolder.mPoiAddress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (mSuggestInfos == null){
            return 0;
        }
        else {
            return mSuggestInfos.size();
        }
    }

    /**
     * mLocateImg is looked up but never changed by the adapter. mSuggestInfo holds the suggestion
     * most recently bound to the row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public View mItemView;
        public TextView mPoiName;
        public TextView mPoiAddress;
        public View mLocateImg;

        public SuggestionResult.SuggestionInfo mSuggestInfo = null;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            mItemView = itemView;
            mLocateImg = itemView.findViewById(R.id.imgLocate);
            mPoiName = itemView.findViewById(R.id.poiResultName);
            mPoiAddress = itemView.findViewById(R.id.poiAddress);
        }

        public void setSuggestInfo(SuggestionResult.SuggestionInfo suggestInfo){
            mSuggestInfo = suggestInfo;
        }
    }

}
