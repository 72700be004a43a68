package com.brilalix.sail.locale;

import android.content.Context;
import android.content.res.Configuration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Global singleton that tracks the current app language and notifies
 * registered listeners when it changes.
 *
 * <p>Uses the Holder pattern for the single instance. Maintains a
 * {@link List} of {@link WeakReference}&lt;{@link LanguageListener}&gt;
 * so that listeners are not kept alive by the manager.
 * When {@link #setLanguage(String)} changes the language, all alive listeners receive
 * {@link LanguageListener#onLanguageChanged()}.
 */
public class LanguageManager {
  public String language;
  public boolean languageSet = false;
  /**
   * Holds WeakReference wrappers. Cleared references are never removed, only skipped when
   * notifying.
   */
  public final List listeners = new ArrayList();

  public static LanguageManager getInstance() {
    return LanguageManager.Holder.getInstance();
  }

  public String getLanguage() {
    return this.language;
  }

  /**
   * Looks up the string in the current language, falling back to the context's own resources when
   * no language is set or the lookup throws.
   */
  public String getString(Context context, int id) {
    if (this.language == null) {
      return context.getResources().getString(id);
    } else {
      try {
        Configuration configuration = new Configuration();
        // toLocale returns null for a name it does not recognise.
        configuration.setLocale(LocaleMapper.toLocale(this.getLanguage()));
        Context ctx = context.createConfigurationContext(configuration);
        return ctx.getResources().getString(id);
      } catch (Exception ex) {
        return context.getResources().getString(id);
      }
    }
  }
  public final void notifyListeners() {
    for(int i = 0; i < this.listeners.size(); ++i) {
      // Listeners already collected come back as null and are skipped.
      LanguageListener listener = (LanguageListener)((WeakReference)this.listeners.get(i)).get();
      if (listener != null) {
        listener.onLanguageChanged();
      }
    }

  }

  /**
   * Only a weak reference is kept, so the caller must hold the listener strongly or it stops being
   * notified.
   */
  public void addListener(LanguageListener listener) {
    WeakReference ref = new WeakReference(listener);
    this.listeners.add(ref);
    // Called at once so a new listener can apply the current language.
    listener.onLanguageChanged();
  }

  public void setLanguage(String language) {
    // Null is ignored. After the first set, passing the same language again does not notify.
    if (language != null) {
      if (!language.equals(this.getLanguage()) || !this.languageSet) {
        this.language = language;
        if (!this.languageSet) {
          this.languageSet = true;
        }

        this.notifyListeners();
      }
    }
  }
  /**
   * INSTANCE is created when Holder is first used by getInstance.
   */
  public abstract static class Holder {
    public static final LanguageManager INSTANCE = new LanguageManager();

    public static LanguageManager getInstance() {
      return Holder.INSTANCE;
    }
  }

  public interface LanguageListener {
    void onLanguageChanged();
  }
}
