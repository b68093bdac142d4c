/*
 * Wraps a list of MainEntryModel buttons in one Serializable object. The setter keeps the caller's
 * list itself, with no copy, and the field stays null until it is set.
 */
package com.neusoft.gopaynt.home.data;

import java.io.Serializable;
import java.util.List;

/**
 * 按钮请求参数实体
 */
public class ButtonRequest implements Serializable {

    /**
     * <p>Description:serialVersionUID </p>
     */
    private static final long serialVersionUID = -9169820794168709218L;

    // 按钮列表
    private List<MainEntryModel> buttons;

    public List<MainEntryModel> getButtons() {
        return buttons;
    }

    public void setButtons(List<MainEntryModel> buttons) {
        this.buttons = buttons;
    }

}
