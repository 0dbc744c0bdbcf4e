// Stand-in for Android-PickerView (com.contrarywind), which no registry here serves: an item that
// gives the text a picker wheel shows for it (other items show toString()).
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
