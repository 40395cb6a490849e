/*
 * Holds the values of one editable form, with one public field per form entry, each wrapped in a
 * small object with a public value. Text entries carry a String value, and the three price groups
 * carry a Boolean that Form3Process maps to checkboxes. The goods rights entry and the three
 * selling-point entries add a hidden flag that Form2Process turns into row visibility. The process
 * classes read these objects in attachData and overwrite their values in detach, so one instance
 * is shared and mutated by all of them.
 */
package com.taobao.tblive_opensdk.auto.editForm;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FormData implements IMTOPDataObject {

    public IdBrandGroupDTO id_brand_group;
    /**
     * FormImageProcess treats this value as the logo image URL, showing it on attach and replacing
     * it after an upload.
     */
    public IdBrandChild1DTO id_brand_child_1;
    public IdBrandChild2DTO id_brand_child_2;
    public IdBrandChild3DTO id_brand_child_3;
    public IdSloganGroupDTO id_slogan_group;
    public IdSloganChild1DTO id_slogan_child_1;
    public IdSloganChild2DTO id_slogan_child_2;
    public IdSloganChild3DTO id_slogan_child_3;
    /**
     * FormImageProcess shows this URL and overwrites it only when a new cover has been uploaded.
     */
    public IdGoodsCoverDTO id_goods_cover;
    public IdGoodsTitleDTO id_goods_title;
    public IdGoodsRightsDTO id_goods_rights;
    public IdGoodsUsp1DTO id_goods_usp_1;
    public IdGoodsUsp2DTO id_goods_usp_2;
    public IdGoodsUsp3DTO id_goods_usp_3;
    public IdOrigPriceGroupDTO id_orig_price_group;
    public IdOrigPriceChild1DTO id_orig_price_child_1;
    public IdOrigPriceChild2DTO id_orig_price_child_2;
    public IdPreferentialGroupDTO id_preferential_group;
    public IdPreferentialChild1DTO id_preferential_child_1;
    public IdPreferentialChild2DTO id_preferential_child_2;
    public IdDiscountGroupDTO id_discount_group;

    public static class IdBrandGroupDTO implements IMTOPDataObject{
        public String value;
    }

    public static class IdBrandChild1DTO implements IMTOPDataObject {
        public String value;
    }

    public static class IdBrandChild2DTO implements IMTOPDataObject {
        public String value;
    }

    public static class IdBrandChild3DTO implements IMTOPDataObject {
        public String value;
    }

    public static class IdSloganGroupDTO implements IMTOPDataObject{
        public String value;
    }

    public static class IdSloganChild1DTO implements IMTOPDataObject{
        public String value;
    }

    public static class IdSloganChild2DTO implements IMTOPDataObject{
        public String value;
    }

    public static class IdSloganChild3DTO implements IMTOPDataObject{
        public String value;
    }

    public static class IdOrigPriceGroupDTO implements IMTOPDataObject {
        public Boolean value;
    }

    public static class IdOrigPriceChild1DTO implements IMTOPDataObject {
        public String value;
    }

    public static class IdOrigPriceChild2DTO implements IMTOPDataObject {
        public String value;
    }

    public static class IdPreferentialGroupDTO implements IMTOPDataObject {
        public Boolean value;
    }

    public static class IdPreferentialChild1DTO implements IMTOPDataObject {
        public String value;
    }

    public static class IdPreferentialChild2DTO implements IMTOPDataObject {
        public String value;
    }

    public static class IdDiscountGroupDTO implements IMTOPDataObject {
        public Boolean value;
    }

    public static class IdGoodsCoverDTO implements IMTOPDataObject {
        /**
         * value : 封面url
         */
        public String value;
    }

    public static class IdGoodsTitleDTO implements IMTOPDataObject {
        public String value;
    }

    public static class IdGoodsRightsDTO implements IMTOPDataObject {
        public String value;
        /**
         * hidden starts as false, so an instance where it is never assigned shows its row.
         */
        public Boolean hidden  = false;
    }

    public static class IdGoodsUsp1DTO implements IMTOPDataObject {
        public String value;
        public  Boolean hidden  = false;
        /**
         * The preset options for the select popup; when the list is null or empty, Form2Process
         * hides the select button.
         */
        public List<ChildrenDTO> children;
    }

    public static class IdGoodsUsp2DTO implements IMTOPDataObject {
        public String value;
        public  Boolean hidden  = false;
        public List<ChildrenDTO> children;
    }

    public static class IdGoodsUsp3DTO implements IMTOPDataObject {
        public String value;
        public  Boolean hidden  = false;
        public List<ChildrenDTO> children;
    }

    /**
     * Only value is used: select copies the chosen child's value into the selling-point input.
     */
    public static class ChildrenDTO implements IMTOPDataObject {
        public String value;
    }
}
