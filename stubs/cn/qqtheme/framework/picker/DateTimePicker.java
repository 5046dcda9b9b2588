// Stand-in for cn.qqtheme.framework.picker.DateTimePicker of the qqtheme WheelPicker, which no registry serves: only what the tree calls.
package cn.qqtheme.framework.picker;

public class DateTimePicker {
}
