package com.taobao.live4anchor.setting.model;

import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Modules of the "mine" page (mtop.taobao.hector.anchor.minepage.get). Like the home page modules,
 * each card's data carries the shared "api" and "headline" fields.
 */
public class AnchorMinePageObject extends AnchorHomePageObject {

    /**
     * The "tools" card: rows of tools. Row 0 fills the panel's fixed bottom icons, every other row
     * becomes one ToolsCardView.
     */
    public static class Tools extends AnchorMinePageObject {
        public List<List<ToolModel>> data;
    }

    public static class ToolModel implements IMTOPDataObject {
        public String title;
        public String image;
        public String action;
        public String utName;
    }
}
