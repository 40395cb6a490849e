/*
 * Supplies a ViewPager with one FragmentPagerFragment per TNode in the list it is given. It also
 * keeps each fragment it has handed out, keyed by position, so that a later node list can be
 * pushed into fragments that already exist. The host component and the node are attached when a
 * page is instantiated, not when the fragment is created.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.taobao.tao.flexbox.layoutmanager.core.TNode;

import java.util.List;

public class TabBarFragmentPagerAdapter extends FragmentPagerAdapter {
  private List<TNode> nodes;
  /**
   * Filled only in instantiateItem. Entries are never removed here, even after the fragments are
   * removed in setNodes.
   */
  private SparseArray<Fragment> fragments = new SparseArray<>();
  private TabBarControllerComponent hostComponent;
  private final FragmentManager fragmentManager;

  public TabBarFragmentPagerAdapter(FragmentManager fragmentManager) {
    super(fragmentManager);
    this.fragmentManager = fragmentManager;
  }

  public void setHostComponent(TabBarControllerComponent component) {
    this.hostComponent = component;
  }

  public void setNodes(List<TNode> nodes) {
    // This returns true only when the very same list reference is passed again. In that case
    // nothing is updated and notifyDataSetChanged is skipped.
    if (isSameNodes(nodes)) {
      return;
    }
    this.nodes = nodes;

    if (nodes != null) {
      for (int i=0; i<nodes.size(); ++i) {
        Fragment f = fragments.get(i);
        if (f != null) {
          ((TabBarControllerComponent.FragmentPagerFragment) f).setNode(nodes.get(i));
        }
      }
    }

    // Each tracked fragment is removed in its own transaction, but it stays in the SparseArray.
    if (nodes == null || nodes.size() == 0) {
      for (int i=0; i<fragments.size(); ++i) {
        Fragment fragment = fragments.valueAt(i);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
      }

    }

    notifyDataSetChanged();
  }

  private boolean isSameNodes(List<TNode> nodes) {
    if (this.nodes == nodes) {
      if (nodes == null) {
        return true;
      } else {
        return nodes.equals(this.nodes);
      }
    } else {
      return false;
    }
  }

  public TNode getNode(int i) {
    return i >= 0 && nodes != null && nodes.size() > i ? nodes.get(i) : null;
  }

  @Override
  public int getCount() {
    return nodes == null ? 0 : nodes.size();
  }

  @Override
  public Fragment getItem(int position) {
    // Returns an empty fragment. FragmentPagerAdapter may instead reuse a fragment the manager
    // already holds, so the node and host are set in instantiateItem for both cases.
    return new TabBarControllerComponent.FragmentPagerFragment();
  }

  public int indexOfNode(TNode child) {
    return nodes.indexOf(child);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    TabBarControllerComponent.FragmentPagerFragment f =
        (TabBarControllerComponent.FragmentPagerFragment) super.instantiateItem(container, position);
    fragments.put(position, f);
    f.setHostComponent(hostComponent);
    // Relies on nodes being non-null, which getCount makes true for any position the pager asks
    // for.
    f.setNode(nodes.get(position));
    return f;
  }

  public Fragment getFragment(int position) {
    return fragments.get(position);
  }
}
