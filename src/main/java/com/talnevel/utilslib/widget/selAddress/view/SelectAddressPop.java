/*
 * Bottom dialog that walks the levels one at a time, building its title, tab row and list in code.
 * load sets the level, clears the list, redraws the tabs and asks the AddressModel for the
 * children of the previous level's choice. The callback fills items and adapter side by side.
 * onPick records a choice, clears deeper levels, then loads the next level or calls done.
 * loadToken discards answers from superseded loads. setAddressModel must be called before the view
 * is created, or the list stays empty.
 */
package com.talnevel.utilslib.widget.selAddress.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talnevel.utilslib.widget.selAddress.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择弹框：省 → 市 → 区县（setTown(true) 时再到乡镇街道）。
 * 数据由 {@link #setAddressModel} 提供；选到最后一级（或所选地区没有下级）时回调 listener 并关闭。
 * 顶部标签显示已选的各级，点标签回到那一级重选。
 */
public class SelectAddressPop extends DialogFragment {

    private static final int SELECTED_COLOR = 0xFFDE252B;

    private AddressModel addressModel;
    private OnAddressSelectSuccessListener listener;
    private boolean withTown;
    /** 各级已选地区：省、市、区县、乡镇 */
    private final Address[] selected = new Address[4];
    /**
     * Holds Address objects in the same order as the adapter's names, so a clicked list position
     * indexes straight into items.
     */
    private final List<Address> items = new ArrayList<>();
    /**
     * Level the list currently shows; onPick writes into selected at this index, and refreshTabs
     * highlights it.
     */
    private int level;
    /** 每次加载加一，过期的回调丢弃 */
    private int loadToken;
    private LinearLayout tabs;
    private ArrayAdapter<String> adapter;

    public AddressModel getAddressModel() {
        return addressModel;
    }

    public void setAddressModel(AddressModel addressModel) {
        this.addressModel = addressModel;
    }

    /** 预选省市区 */
    public void setAddress(@Nullable Address province, @Nullable Address city, @Nullable Address county) {
        setAddress(province, city, county, null);
    }

    /** 预选省市区和乡镇 */
    public void setAddress(@Nullable Address province, @Nullable Address city, @Nullable Address county, @Nullable Address town) {
        selected[0] = province;
        selected[1] = city;
        selected[2] = county;
        selected[3] = town;
    }

    /** 是否选到乡镇街道一级 */
    public void setTown(boolean town) {
        this.withTown = town;
    }

    public void setListener(OnAddressSelectSuccessListener listener) {
        this.listener = listener;
    }

    private int levelCount() {
        return withTown ? 4 : 3;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            // The height is three fifths of the screen, e.g. 2400 px tall gives 1440 px.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels * 3 / 5);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = text("请选择所在地区", 16);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        tabs = new LinearLayout(requireContext());
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onPick(items.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 有预选时停在最后一个已选的级别，列出它的同级地区
        int start = 0;
        // The loop stops at the first gap. With province and city preset but no county, start ends
        // at 1, so the cities of the preset province are listed. A preset town counts only when
        // withTown is set.
        for (int i = 0; i < levelCount() && selected[i] != null; i++) {
            start = i;
        }
        load(start);
    }

    private void load(int level) {
        this.level = level;
        items.clear();
        adapter.clear();
        refreshTabs();
        // With no model the dialog shows only the tabs and an empty list.
        if (addressModel == null) return;
        final int token = ++loadToken;
        addressModel.loadChildren(level == 0 ? null : selected[level - 1], level, children -> {
            // A tab tapped during a load bumps loadToken, so the older answer is dropped. A
            // dismissed dialog also drops its answer.
            if (token != loadToken || !isAdded()) return;
            if (children == null) {
                // The level stays unchanged, so tapping the highlighted tab reloads it.
                Toast.makeText(requireContext(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
            } else if (children.isEmpty() && level > 0) {
                // 上一级没有下级地区，选择到此为止
                done();
            } else {
                // An empty province list also ends here, leaving the list blank instead of
                // finishing.
                items.addAll(children);
                for (Address address : children) {
                    adapter.add(address.getName());
                }
            }
        });
    }

    private void onPick(Address address) {
        selected[level] = address;
        // Clearing deeper levels keeps a county or town from an earlier path out of the final
        // result.
        for (int i = level + 1; i < selected.length; i++) {
            selected[i] = null;
        }
        // Without towns, levelCount is 3, so a pick at level 2 (county) gives 3 < 3 false and
        // finishes.
        if (level + 1 < levelCount()) {
            load(level + 1);
        } else {
            done();
        }
    }

    private void done() {
        if (listener != null) {
            // The town is reported only when setTown(true) was called, even if one was preset.
            listener.onSelected(selected[0], selected[1], selected[2], withTown ? selected[3] : null);
        }
        // Allows dismissal even when the answer arrives after the host saved its state.
        dismissAllowingStateLoss();
    }

    /** 已选各级的名称，当前级别显示“请选择”并高亮 */
    private void refreshTabs() {
        tabs.removeAllViews();
        // Every level before the current one holds a selection here, because the level only moves
        // deeper through onPick and the start loop stops at the first gap.
        for (int i = 0; i <= level; i++) {
            final int tabLevel = i;
            Address address = selected[i];
            TextView tab = text(i == level && address == null ? "请选择" : address.getName(), 14);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(12), 0, dp(12), 0);
            if (i == level) tab.setTextColor(SELECTED_COLOR);
            // Reloads that level from its parent's choice; deeper selections remain until a new
            // pick clears them.
            tab.setOnClickListener(v -> load(tabLevel));
            tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private TextView text(String text, int sp) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setTextColor(0xFF333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    private int dp(int dp) {
        // Converts dp to pixels with rounding, e.g. 48 dp at density 2.75 gives 132 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** 选择完成回调；未选到的级别为 null */
    public interface OnAddressSelectSuccessListener {
        void onSelected(@Nullable Address province, @Nullable Address city, @Nullable Address county, @Nullable Address town);
    }
}
