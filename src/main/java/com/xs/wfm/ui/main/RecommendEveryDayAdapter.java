/*
 * Shows daily recommended material cards. Each card has a fixed title, text, a remote picture, its
 * creation date, a QR code and a share button. setMaterials stores the list and builds one QR
 * bitmap from a registration link, shared by all cards; appendMaterials adds more items without
 * rebuilding it. Each bind reads the QR visibility, captions and placement from the hosting
 * activity. The share button renders the picture area to a bitmap and opens a dialog with that
 * bitmap, the text and the QR data.
 */
package com.xs.wfm.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xs.template.config.AppConfig;
import com.xs.wfm.R;
import com.xs.wfm.base.EnvironmentManager;
import com.xs.wfm.base.XsConstant;
import com.xs.wfm.bean.QuerySourceMaterialResponseItem;
import com.xs.wfm.util.PicUtil;
import com.xs.wfm.util.QrCodeGenerator;
import com.xs.wfm.util.ScreenUtil;

import java.util.Date;
import java.util.List;

/**
 * Rows come from materials, not from the base class's String type. The context is cast to
 * RecommendEveryDayActivity when binding and to AppCompatActivity when sharing, so it must be
 * both.
 */
public class RecommendEveryDayAdapter extends BaseRecycleViewAdapter<String, RecyclerView.ViewHolder> {
    private List<QuerySourceMaterialResponseItem> materials;
    private Context context;
    /**
     * Identifier placed in the QR link as its id parameter.
     */
    private String id;
    /**
     * Text encoded in the QR, also passed to the share dialog.
     */
    private String qrCodeData = "";
    private Bitmap qrCodeBitmap = null;

    public RecommendEveryDayAdapter(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    public void setMaterials(List<QuerySourceMaterialResponseItem> materials) {
        this.materials = materials;

        // The link takes the org id of the first material only, plus the mall host and client info
        // from app-wide config. An empty or null list encodes a fixed one-character string
        // instead.
        if (materials!= null && materials.size() > 0) {
            qrCodeData = String.format("https://%s/wfm-hybrid-h5/portal/#/serviceProvider/register?id=%s&sign=share&orgId=%s&XAppInfo=%s", EnvironmentManager.INSTANCE.getHOST_MALL(), id, materials.get(0).getOrgId(), AppConfig.INSTANCE.getClientInfo());
        } else {
            qrCodeData = "1";
        }
        // The QR bitmap is built at 18dp square, once per call, and every row shows this same
        // bitmap.
        qrCodeBitmap = QrCodeGenerator.createQRCodeBitmap(qrCodeData, ScreenUtil.dp2px(18), ScreenUtil.dp2px(18), null);

        notifyDataSetChanged();
    }

    /**
     * Does not rebuild the QR. If data arrives only through here, qrCodeData stays "" and the QR
     * image stays hidden. After setMaterials, addAll writes into the caller's list, which must be
     * mutable and non-null.
     */
    public void appendMaterials(List<QuerySourceMaterialResponseItem> materials) {
        if (this.materials == null) {
            this.materials = materials;
        } else if (materials != null) {
            this.materials.addAll(materials);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null before the first set or append, which gives an empty list.
        if (materials == null) {
            return 0;
        }
        return materials.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend, parent, false);
        return new BodyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BodyViewHolder holder = (BodyViewHolder)viewHolder;
        // materials is non-null here because getItemCount returns 0 when it is null.
        QuerySourceMaterialResponseItem item = materials.get(position);

        // Every card carries the same fixed title.
        holder.titleTv.setText("每日一推");
        holder.contentTv.setText(item.getMaterialContent());
        // If the load fails, the picture area is hidden. When the picture arrives, the area is
        // resized to the drawable's intrinsic size and shown. Returning false lets Glide still put
        // the image into the view.
        Glide.with(context).load(item.getPicturePath())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.picLayout.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ViewGroup.LayoutParams layoutParams = holder.picLayout.getLayoutParams();
                        layoutParams.width = resource.getIntrinsicWidth();
                        layoutParams.height = resource.getIntrinsicHeight();
                        holder.picLayout.requestLayout();

                        holder.picLayout.setVisibility(View.VISIBLE);

                        return false;
                    }
                }).into(holder.pic);
        // INVISIBLE keeps the QR image's space reserved when there is no bitmap, so the layout
        // does not shift.
        if (qrCodeBitmap == null) {
            holder.qrIv.setVisibility(View.INVISIBLE);
        } else {
            holder.qrIv.setVisibility(View.VISIBLE);
            holder.qrIv.setImageBitmap(qrCodeBitmap);
        }
        // INVISIBLE rather than GONE keeps the QR block's space reserved when the activity turns
        // it off.
        if (((RecommendEveryDayActivity) context).getShowQRCode()) {
            holder.qrLayout.setVisibility(View.VISIBLE);
        } else {
            holder.qrLayout.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(((RecommendEveryDayActivity) context).getFirstLineTxtBelowQr())) {
            holder.qrTv1.setText("");
        } else {
            holder.qrTv1.setText(((RecommendEveryDayActivity) context).getFirstLineTxtBelowQr());
        }
        if (TextUtils.isEmpty(((RecommendEveryDayActivity) context).getSecondLineTxtBelowQr())) {
            holder.qrTv2.setText("");
        } else {
            holder.qrTv2.setText(((RecommendEveryDayActivity) context).getSecondLineTxtBelowQr());
        }

        // Fresh RelativeLayout params are built on each bind. Left aligns to start and bottom with
        // a 7dp start margin, right aligns to end and bottom with a 7dp end margin, and centre
        // centres the block. Any other position value keeps the params the holder already has,
        // which on a recycled holder come from an earlier bind.
        if (((RecommendEveryDayActivity) context).getQRCodePosition() == XsConstant.RecommendEveryDay.QRCODE_POSITION_LEFT) {
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_START);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.setMargins(ScreenUtil.dp2px(7), 0, 0, 0);
            holder.qrLayout.setLayoutParams(lps);

        } else if (((RecommendEveryDayActivity) context).getQRCodePosition() == XsConstant.RecommendEveryDay.QRCODE_POSITION_CENTER) {
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.CENTER_IN_PARENT);
            lps.setMargins(0, 0, 0, 0);
            holder.qrLayout.setLayoutParams(lps);
        } else if (((RecommendEveryDayActivity) context).getQRCodePosition() == XsConstant.RecommendEveryDay.QRCODE_POSITION_RIGHT) {
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.ALIGN_PARENT_END);
            lps.setMargins(0, 0, ScreenUtil.dp2px(7), 0);
            holder.qrLayout.setLayoutParams(lps);
        }
        holder.qrTv1.setText(((RecommendEveryDayActivity) context).getFirstLineTxtBelowQr());
        holder.qrTv2.setText(((RecommendEveryDayActivity) context).getSecondLineTxtBelowQr());
        // createTime is parsed as epoch milliseconds, and a non-numeric value throws
        // NumberFormatException. Date's year counts from 1900 and its month starts at 0, hence the
        // adjustments: year field 124 shows as 2024 and month 0 shows as 1, in the device's time
        // zone.
        Date date = new Date(Long.parseLong(item.getCreateTime()));
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        holder.timeTv.setText(String.format("%d年%d月%d日", year, month, day));

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is taken from the picture area as it is laid out at the moment of
                // the click.
                Bitmap bitmap = PicUtil.convertViewToBitmap(holder.picLayout);
                RecommendEverydayDialog recommendEverydayDialog = new RecommendEverydayDialog();
                // The dialog is then added with commitAllowingStateLoss, so a click after the
                // activity has saved its state does not throw, though the transaction can be lost.
                recommendEverydayDialog.init(item.getMaterialContent(), bitmap, qrCodeData);
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().add(recommendEverydayDialog, "dialog").commitAllowingStateLoss();
            }
        });
    }

    /**
     * Looks up each card's views once, when the row layout is inflated.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView contentTv;
        RelativeLayout picLayout;
        ImageView pic;
        TextView timeTv;
        LinearLayout shareLayout;
        LinearLayout qrLayout;
        ImageView qrIv;
        TextView qrTv1;
        TextView qrTv2;

        public BodyViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.title);
            contentTv = itemView.findViewById(R.id.content);
            picLayout = itemView.findViewById(R.id.picLayout);
            pic = itemView.findViewById(R.id.pic);
            timeTv = itemView.findViewById(R.id.time);
            shareLayout = itemView.findViewById(R.id.shareLayout);
            qrLayout = itemView.findViewById(R.id.qrLayout);
            qrIv = itemView.findViewById(R.id.qrIv);
            qrTv1 = itemView.findViewById(R.id.qrTv1);
            qrTv2 = itemView.findViewById(R.id.qrTv2);
        }
    }
}
