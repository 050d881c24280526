/*
 * Backs an action mode tied to the object passed in as actionBar. It owns a menu whose items
 * default to show-as-action-if-room. It forwards title, subtitle and custom-view changes to that
 * object's field s, and relays menu events to the callback d. Creating and preparing the menu are
 * each wrapped in c.g() and c.h(). c() ends the mode: it either calls onDestroyActionMode at once
 * or leaves this and d in a.b_2 and a.c to be handled later.
 */
package android.support.v7.internal.a;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;

public class q extends android.support.v7.c.a implements android.support.v7.internal.view.menu.j
{
  final m a;
  private final Context b;
  private android.support.v7.c.b d;
  private final android.support.v7.internal.view.menu.i c;
  private WeakReference<View> e;
  
  public q(m actionBar, Context context, android.support.v7.c.b callback)
  {
    a = actionBar;
    b = context;
    d = callback;
    c = new android.support.v7.internal.view.menu.i(context).a(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    // Registering this as the menu's callback sends item selection and mode changes to
    // onMenuItemSelected and onMenuModeChange below.
    c.a(this);
  }
  
  public MenuInflater a()
  {
    return new android.support.v7.internal.view.f(b);
  }
  
  /**
   * Despite the name, this resolves resId and sets the title through b(CharSequence); b(int)
   * likewise sets the subtitle.
   */
  public void a(int resId)
  {
    b(a.l_2.getResources().getString(resId));
  }
  
  public void a(View view)
  {
    a.s.setCustomView(view);
    e = new WeakReference<View>(view);
  }
  
  public void a(CharSequence subtitle)
  {
    a.s.setSubtitle(subtitle);
  }
  
  public void a(boolean titleOptional)
  {
    super.a(titleOptional);
    a.s.setTitleOptional(titleOptional);
  }
  
  public Menu b()
  {
    return c;
  }
  
  public void b(int resId)
  {
    a(a.l_2.getResources().getString(resId));
  }
  
  public void b(CharSequence title)
  {
    a.s.setTitle(title);
  }
  
  public void c()
  {
    // Only the mode stored in a.a_3 may finish; any other instance returns without touching shared
    // state.
    if (a.a_3 != this) {
      return;
    }
    if (m.b(a.E, a.F, false))
    {
      d.onDestroyActionMode(this);
    }
    else
    {
      // Destruction is deferred until the action bar is done animating
      a.b_2 = this;
      a.c = d;
    }
    // With the callback cleared, later menu events on this finished mode do nothing (see
    // onMenuItemSelected and onMenuModeChange).
    d = null;
    a.d(false);
    a.s.b();
    a.r.a().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    a.p.setHideOnContentScrollEnabled(a.d);
    a.a_3 = null;
  }
  
  public void d()
  {
    if (a.a_3 != this) {
      return;
    }
    c.g();
    try
    {
      d.onPrepareActionMode(this, c);
    }
    finally
    {
      // h() runs in finally so the c.g()/c.h() pair stays balanced even if the callback throws.
      c.h();
    }
  }
  
  public boolean e()
  {
    c.g();
    try
    {
      return d.onCreateActionMode(this, c);
    }
    finally
    {
      c.h();
    }
  }
  
  public CharSequence f()
  {
    return a.s.getTitle();
  }
  
  public CharSequence g()
  {
    return a.s.getSubtitle();
  }
  
  public boolean h()
  {
    return a.s.d();
  }
  
  public View i()
  {
    return e != null ? e.get() : null;
  }
  
  public boolean onMenuItemSelected(android.support.v7.internal.view.menu.i menu, MenuItem item)
  {
    return d != null ? d.onActionItemClicked(this, item) : false;
  }
  
  public void onMenuModeChange(android.support.v7.internal.view.menu.i menu)
  {
    if (d == null) {
      return;
    }
    d();
    a.s.a();
  }
}
