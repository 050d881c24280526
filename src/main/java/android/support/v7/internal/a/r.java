package android.support.v7.internal.a;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;

public class r
  extends ActionBar.Tab
{
  final m a;
  private ActionBar.TabListener b;
  private Object c;
  private Drawable d;
  private CharSequence e;
  private CharSequence f;
  private int g = -1;
  private View h;
  
  public r(m actionBar)
  {
    a = actionBar;
  }
  
  public ActionBar.TabListener a()
  {
    return b;
  }
  
  public void a(int position)
  {
    g = position;
  }
  
  public CharSequence getContentDescription()
  {
    return f;
  }
  
  public View getCustomView()
  {
    return h;
  }
  
  public Drawable getIcon()
  {
    return d;
  }
  
  public int getPosition()
  {
    return g;
  }
  
  public Object getTag()
  {
    return c;
  }
  
  public CharSequence getText()
  {
    return e;
  }
  
  public void select()
  {
    a.selectTab(this);
  }
  
  public ActionBar.Tab setContentDescription(int resId)
  {
    return setContentDescription(a.l_2.getResources().getText(resId));
  }
  
  public ActionBar.Tab setContentDescription(CharSequence description)
  {
    f = description;
    if (g >= 0) {
      a.u.b(g);
    }
    return this;
  }
  
  public ActionBar.Tab setCustomView(int layoutResId)
  {
    return setCustomView(LayoutInflater.from(a.getThemedContext()).inflate(layoutResId, null));
  }
  
  public ActionBar.Tab setCustomView(View view)
  {
    h = view;
    if (g >= 0) {
      a.u.b(g);
    }
    return this;
  }
  
  public ActionBar.Tab setIcon(int resId)
  {
    return setIcon(a.f().a(resId));
  }
  
  public ActionBar.Tab setIcon(Drawable icon)
  {
    d = icon;
    if (g >= 0) {
      a.u.b(g);
    }
    return this;
  }
  
  public ActionBar.Tab setTabListener(ActionBar.TabListener listener)
  {
    b = listener;
    return this;
  }
  
  public ActionBar.Tab setTag(Object tag)
  {
    c = tag;
    return this;
  }
  
  public ActionBar.Tab setText(int resId)
  {
    return setText(a.l_2.getResources().getText(resId));
  }
  
  public ActionBar.Tab setText(CharSequence text)
  {
    e = text;
    if (g >= 0) {
      a.u.b(g);
    }
    return this;
  }
}
