package com.brilalix.sail.view2;

import android.content.Context;
import android.view.View;

import com.brilalix.sail.appsupport.MessageCollector;

/**
 * Implemented by anything that can hand back its root view.
 */
public interface RootProvider  {

   public abstract View getRoot();

   /** Starts a collector of the security SDK for the given screen. */
   static void register(Context context, MessageCollector collector) {
      collector.start(context);
   }

   /** Stops a collector that register started. */
   static void unregister(MessageCollector collector) {
      collector.stop();
   }

}
