package com.taobao.message.chat.api.component.category;

import com.taobao.message.chat.component.category.CategoryBaseProps;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;
import java.util.Map;

/**
 * The conversation list component (component.message.category.list): what its host gives it
 * (props), what it shows (state) and the add-on components it carries.
 */
public class ContractCategoryList {

    /** The list component as other components find it. */
    public interface ICategoryList {
    }

    /** The host's set-up: the add-ons, the model code of the list, and whether the loading shimmer goes without its head. */
    public static class Props extends CategoryBaseProps {
        public List<Item> addons;
        public String modelCode;
        public boolean isNoShimmerHead;
    }

    /**
     * An add-on component of the list: its name, the config JSON handed to it, the data put into
     * its row (ext) and where its row goes (index: type "order", value, priority, condition).
     */
    public static class Item {
        public String name;
        public String bizData;
        public Map<String, Object> ext;
        public Map<String, Object> index;
    }

    /**
     * What the list shows: its BaseState state (normal, empty, loading), whether more can be
     * loaded at its foot, or only that the page came back (rebind the visible rows).
     */
    public static class State extends BaseState {
        public boolean isFooter;
        public boolean onResume;

        public State(boolean onResume) {
            this.onResume = onResume;
        }

        public State(String state, boolean isFooter) {
            this.state = state;
            this.isFooter = isFooter;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ContractCategoryList.State)) {
                return false;
            }
            ContractCategoryList.State other = (ContractCategoryList.State) o;
            return isFooter == other.isFooter && onResume == other.onResume
                    && (state == null ? other.state == null : state.equals(other.state));
        }

        @Override
        public int hashCode() {
            return (state == null ? 0 : state.hashCode()) * 31 + (isFooter ? 2 : 0) + (onResume ? 1 : 0);
        }
    }
}
