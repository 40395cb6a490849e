/*
 * Holds the edit form's values, each wrapped in its own small class with a value field.
 * Form2Process, Form3Process and FormImageProcess read and write these fields in place on one
 * shared instance. Text and image fields hold Strings, and checkbox groups hold Boolean. The
 * rights and selling-point entries also carry a hidden flag, and the selling points carry an
 * option list for the picker.
 */
package com.taobao.tblive_opensdk.extend.auto.editForm;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Every field starts as null. The processors read fields such as id_goods_title.value without
 * checking for null, so each field they use must be set before their attachData runs.
 */
public class FormData implements IMTOPDataObject
{
    public IdBrandGroupDTO id_brand_group;
    /**
     * Holds the brand logo image URL. FormImageProcess shows it and replaces it with an uploaded
     * URL.
     */
    public IdBrandChild1DTO id_brand_child_1;
    public IdBrandChild2DTO id_brand_child_2;
    public IdBrandChild3DTO id_brand_child_3;
    public IdSloganGroupDTO id_slogan_group;
    public IdSloganChild1DTO id_slogan_child_1;
    public IdSloganChild2DTO id_slogan_child_2;
    public IdSloganChild3DTO id_slogan_child_3;
    /**
     * Holds the product cover image URL, shown and replaced by FormImageProcess.
     */
    public IdGoodsCoverDTO id_goods_cover;
    public IdGoodsTitleDTO id_goods_title;
    public IdGoodsRightsDTO id_goods_rights;
    public IdGoodsUsp1DTO id_goods_usp_1;
    public IdGoodsUsp2DTO id_goods_usp_2;
    public IdGoodsUsp3DTO id_goods_usp_3;
    public IdDiscountGroupDTO id_discount_group;
    public IdPreferentialGroupDTO id_preferential_group;
    public IdOrigPriceGroupDTO id_orig_price_group;
    public IdPreferentialChild1DTO id_preferential_child_1;
    public IdPreferentialChild2DTO id_preferential_child_2;
    public IdOrigPriceChild1DTO id_orig_price_child_1;
    public IdOrigPriceChild2DTO id_orig_price_child_2;
    public static class IdBrandGroupDTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdBrandChild1DTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdBrandChild2DTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdBrandChild3DTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdSloganGroupDTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdSloganChild1DTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdSloganChild2DTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdSloganChild3DTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdGoodsCoverDTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdGoodsTitleDTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdGoodsRightsDTO implements IMTOPDataObject
    {
        /**
         * Defaults to false, so a missing flag keeps the block visible. It is a boxed Boolean and
         * is unboxed wherever it is read.
         */
        public Boolean hidden = false;
        public String value;
    }
    public static class IdGoodsUsp1DTO implements IMTOPDataObject
    {
        public Boolean hidden = false;
        public String value;
        /**
         * The picker's options. If it is null or empty, the select icon is hidden. An index in
         * this list is the popup position passed to select().
         */
        public List<ChildrenDTO> children;
    }
    /**
     * One picker option. Its value is copied into the selling-point input when it is chosen.
     */
    public static class ChildrenDTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdGoodsUsp2DTO implements IMTOPDataObject
    {
        public Boolean hidden = false;
        public String value;
        public List<ChildrenDTO> children;
    }
    public static class IdGoodsUsp3DTO implements IMTOPDataObject
    {
        public Boolean hidden = false;
        public String value;
        public List<ChildrenDTO> children;
    }
    public static class IdOrigPriceGroupDTO implements IMTOPDataObject
    {
        /**
         * Checkbox state. Form3Process treats null as unchecked on load and always writes back
         * TRUE or FALSE.
         */
        public Boolean value;
    }
    public static class IdOrigPriceChild1DTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdOrigPriceChild2DTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdPreferentialGroupDTO implements IMTOPDataObject
    {
        public Boolean value;
    }
    public static class IdPreferentialChild1DTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdPreferentialChild2DTO implements IMTOPDataObject
    {
        public String value;
    }
    public static class IdDiscountGroupDTO implements IMTOPDataObject
    {
        public Boolean value;
    }
}
