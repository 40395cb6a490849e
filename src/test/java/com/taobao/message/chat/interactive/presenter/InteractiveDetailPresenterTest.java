/*
 * Constructs InteractiveDetailPresenter and compares the ordered menu plugin name lists it returns
 * for the image viewer code and the interactive page code.
 */
package com.taobao.message.chat.interactive.presenter;

import static org.junit.Assert.assertEquals;

import com.taobao.message.chat.interactive.InteractiveDetailContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A long press on the image viewer offers only "save image"; on the interactive page also video, scan and jump. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveDetailPresenterTest {

    @Test
    public void eachPageHasItsOwnMenu() {
        // Only getMenuPluginNameList is called, and the constructor accepts three nulls plus empty
        // props for that.
        InteractiveDetailPresenter presenter = new InteractiveDetailPresenter(null, null, null,
                new InteractiveDetailContract.Props());
        // List equality compares position by position, so the order of the names is part of the
        // check.
        assertEquals(Arrays.asList("component.message.menuitem.saveimage"),
                presenter.getMenuPluginNameList(InteractiveDetailPresenter.CODE_CHAT_IMAGEVIEWER));
        assertEquals(Arrays.asList("component.message.menuitem.saveimage", "component.message.menuitem.savevideo",
                        "component.message.menuitem.scan", "component.message.menuitem.jump"),
                presenter.getMenuPluginNameList(InteractiveDetailPresenter.CODE_CHAT_INTERACTIVE));
    }
}
