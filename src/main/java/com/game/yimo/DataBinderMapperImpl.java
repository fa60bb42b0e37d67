/*
 * Maps layout resource ids and view tags to the generated binding classes for six layouts, and
 * maps binding variable ids back to their names. A static table turns each layout resource id into
 * a local constant from 1 to 6, and getDataBinder switches on that constant. The view's tag must
 * then equal the expected "layout/<name>_0" string before the matching BindingImpl is built.
 * getLayoutId goes the other way, from tag string to resource id, through a lazily loaded holder
 * class. convertBrIdToString reads a second holder whose entries mirror the constants in BR.
 */
package com.game.yimo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.game.yimo.databinding.ObrevoActivityMainBindingImpl;
import com.game.yimo.databinding.ObrevoActivityPlaygameBindingImpl;
import com.game.yimo.databinding.ObrevoActivitySettingBindingImpl;
import com.game.yimo.databinding.ObrevoFragmentGamePanelBindingImpl;
import com.game.yimo.databinding.ObrevoFragmentLayoutSettingBindingImpl;
import com.game.yimo.databinding.ObrevoFragmentNodelistBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, because SparseIntArray.get returns 0 for a missing key and 0 must mean
   * "not a layout of this module".
   */
  private static final int LAYOUT_WELINKACTIVITYMAIN = 1;

  private static final int LAYOUT_WELINKACTIVITYPLAYGAME = 2;

  private static final int LAYOUT_WELINKACTIVITYSETTING = 3;

  private static final int LAYOUT_WELINKFRAGMENTGAMEPANEL = 4;

  private static final int LAYOUT_WELINKFRAGMENTLAYOUTSETTING = 5;

  private static final int LAYOUT_WELINKFRAGMENTNODELIST = 6;

  /**
   * Filled once in the static block below with exactly one entry per layout, so the capacity of 6
   * matches the entry count.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.obrevo_activity_main, LAYOUT_WELINKACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.obrevo_activity_playgame, LAYOUT_WELINKACTIVITYPLAYGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.obrevo_activity_setting, LAYOUT_WELINKACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.obrevo_fragment_game_panel, LAYOUT_WELINKFRAGMENTGAMEPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.obrevo_fragment_layout_setting, LAYOUT_WELINKFRAGMENTLAYOUTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.obrevo_fragment_nodelist, LAYOUT_WELINKFRAGMENTNODELIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not in the table gives 0 here, which skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only for known layouts, so a view with no tag throws only when its
      // layout id belongs to this module.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // For example, R.layout.obrevo_activity_setting maps to 3, and the view's tag must then be
      // "layout/obrevo_activity_setting_0", otherwise an IllegalArgumentException reports the tag
      // it received.
      switch(localizedLayoutId) {
        case  LAYOUT_WELINKACTIVITYMAIN: {
          if ("layout/obrevo_activity_main_0".equals(tag)) {
            return new ObrevoActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for obrevo_activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_WELINKACTIVITYPLAYGAME: {
          if ("layout/obrevo_activity_playgame_0".equals(tag)) {
            return new ObrevoActivityPlaygameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for obrevo_activity_playgame is invalid. Received: " + tag);
        }
        case  LAYOUT_WELINKACTIVITYSETTING: {
          if ("layout/obrevo_activity_setting_0".equals(tag)) {
            return new ObrevoActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for obrevo_activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_WELINKFRAGMENTGAMEPANEL: {
          if ("layout/obrevo_fragment_game_panel_0".equals(tag)) {
            return new ObrevoFragmentGamePanelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for obrevo_fragment_game_panel is invalid. Received: " + tag);
        }
        case  LAYOUT_WELINKFRAGMENTLAYOUTSETTING: {
          if ("layout/obrevo_fragment_layout_setting_0".equals(tag)) {
            return new ObrevoFragmentLayoutSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for obrevo_fragment_layout_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_WELINKFRAGMENTNODELIST: {
          if ("layout/obrevo_fragment_nodelist_0".equals(tag)) {
            return new ObrevoFragmentNodelistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for obrevo_fragment_nodelist is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read to validate the set of views.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout is listed for the multi-view form, so a known layout with a non-null tag still
      // reaches the final return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, so callers cannot tell them apart.
    if (tag == null) {
      return 0;
    }
    // The holder class is loaded, and its map filled, on first use of this method.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry; for example 3 gives "userid", matching
    // BR.userid.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lists the androidx base-adapters mapper as a dependency, so the binding framework can
    // consult it for ids this mapper does not know.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keys 0 to 4 must stay in step with the constants in BR, or variable names will be reported
     * wrongly.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "NetWorkStateEnum");
      sKeys.put(2, "bitrateActiveEnum");
      sKeys.put(3, "userid");
      sKeys.put(4, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings getDataBinder compares against, so each layout's entry here
     * and its case above must agree.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/obrevo_activity_main_0", R.layout.obrevo_activity_main);
      sKeys.put("layout/obrevo_activity_playgame_0", R.layout.obrevo_activity_playgame);
      sKeys.put("layout/obrevo_activity_setting_0", R.layout.obrevo_activity_setting);
      sKeys.put("layout/obrevo_fragment_game_panel_0", R.layout.obrevo_fragment_game_panel);
      sKeys.put("layout/obrevo_fragment_layout_setting_0", R.layout.obrevo_fragment_layout_setting);
      sKeys.put("layout/obrevo_fragment_nodelist_0", R.layout.obrevo_fragment_nodelist);
    }
  }
}
