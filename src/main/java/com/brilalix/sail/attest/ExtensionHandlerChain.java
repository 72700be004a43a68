/*
 * Runs extension sources in stages that share one ExtensionManager. attach runs every
 * BundleProcessor in turn and adds each returned bundle as device extensions. collectExtensions
 * starts an AsyncTask that runs the synchronous ExtensionProviders in the background, then, back
 * in onPostExecute, chains the AsyncProviders one at a time through the shared index field. Each
 * provider's callback calls proceed to start the next one. A successful run ends with protect on
 * the manager and listener.onError(null). An ExtensionException stops the run and is passed to the
 * listener, while any other exception is logged and that provider is skipped.
 */
package com.brilalix.sail.attest;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brilalix.sail.id.OperationState;
import com.brilalix.sail.id.RegistrationState;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf.BundleProcessor;
import com.qualevik.fido.client.sdk.model.Extension;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

/**
 * An implementation of {@link ExtensionHandler} that contains logic to parse and process
 * extension data using  {@link com.brilalix.sail.uaf.BundleProcessor} and
 * {@link ExtensionProvider} or {@link AsyncProvider}
 */
public class ExtensionHandlerChain implements ExtensionHandler {

  public ExtensionManager extensionManager;
  public List<BundleProcessor> processors;
  public List<ExtensionProvider> providers;
  public List<AsyncProvider> asyncProviders;
  /**
   * Position of the running async provider, held on the instance and reset to 0 by each
   * collection, so two collections running at once on one instance would share it.
   */
  public int index;

  @Override public void attach(RegistrationState registrationState) {
    if (processors != null) {
      for (BundleProcessor processor : processors) {
        try {
          Logger2.logDebug(StringDecoder.decode(20320) + processor.getClass().getName());

          Bundle bundle = processor.processRequest(registrationState);
          extensionManager.addDeviceExtensions(bundle);
        } catch (com.qualevik.fido.client.sdk.failure.ExtensionException e) {
          Logger2.logError(StringDecoder.decode(20322) + processor.getClass().getName());
          // An ExtensionException is rethrown and aborts attach, so later processors don't run.
          // Other exceptions only skip the failing processor.
          throw e;
        } catch (Exception e) {
          Logger2.logError(StringDecoder.decode(20321) + processor.getClass().getName());
          Logger2.logError(Logger2.stackTraceToString(e));
          // ignore
        }
      }
    }
  }

  /**
   * Returns null both for null input and when every extension is dropped, so callers never get an
   * empty array.
   */
  @Override public Extension[] filter(Extension[] extensions) {
    if (extensions == null) {
      return null;
    }
    List<Extension> filtered = new ArrayList<>();
    for (Extension ext : extensions) {
      if (!ext.id.startsWith(StringDecoder.decode(20323))) {
        filtered.add(ext);
      }
    }
    if (filtered.size() == 0) {
      return null;
    }
    return filtered.toArray(new Extension[filtered.size()]);
  }

  @Override
  public void collectExtensions(OperationState opState, ErrorListener listener) {
    ProviderTask providerTask = new ProviderTask(opState, listener);
    providerTask.execute();
  }

  public final void runAsyncProvider(final OperationState opState, final ErrorListener listener) {
    int i = index;

    Logger2.logDebug(StringDecoder.decode(20324) + asyncProviders.get(i).getClass().getName());

    asyncProviders.get(i).request(opState, new ResultListener() {
      @Override
      public void onError(Exception e) {
        // An ExtensionException goes to the listener without calling proceed, so later providers
        // and protect are skipped. Other errors are logged and the chain moves on.
        if (e instanceof com.qualevik.fido.client.sdk.failure.ExtensionException) {
          Logger2.logError(
              StringDecoder.decode(21360) + asyncProviders.get(index).getClass().getName());
          listener.onError(e);
        } else {
          Logger2.logError(
              StringDecoder.decode(21361) + asyncProviders.get(index).getClass().getName());
          Logger2.logError(Logger2.stackTraceToString(e));
          proceed(opState, listener);
        }
      }

      @Override
      public void onResult(Bundle result) {
        // The result is added before proceed, so it is recorded before the next provider starts or
        // the chain finishes.
        extensionManager.addSessionExtensions(result);
        proceed(opState, listener);
      }
    });
  }

  public final void proceed(OperationState opState, ErrorListener listener) {
    // Increment, then compare. With 2 async providers: index 0 runs the first, proceed makes it 1
    // and runs the second, and the next proceed makes it 2, which equals the size, so the chain
    // protects the manager and reports success.
    index++;
    if (index == asyncProviders.size()) {
      extensionManager.protect();
      // A null error is the success signal to the listener.
      listener.onError(null);
    } else {
      runAsyncProvider(opState, listener);
    }
  }

  public void setExtensionManager(ExtensionManager extensionManager) {
    this.extensionManager = extensionManager;
  }

  public void setProcessors(List<BundleProcessor> processors) {
    this.processors = processors;
  }

  public void setProviders(List<ExtensionProvider> providers) {
    this.providers = providers;
  }

  public void setAsyncProviders(List<AsyncProvider> asyncProviders) {
    this.asyncProviders = asyncProviders;
  }

  public class ProviderTask extends AsyncTask<Void, Void, Exception> {
    public final OperationState opState;
    public final ErrorListener listener;

    public ProviderTask(OperationState opState, ErrorListener listener) {
      super();
      this.opState = opState;
      this.listener = listener;
    }

    /**
     * Runs off the main thread. An ExtensionException is returned rather than thrown, so
     * onPostExecute can hand it to the listener and later providers are skipped.
     */
    @Override public Exception doInBackground(Void... voids) {
      if (providers != null) {
        for (ExtensionProvider provider : providers) {
          try {
            Logger2.logDebug(StringDecoder.decode(21365) + provider.getClass().getName());
            Bundle bundle = provider.provide(opState);
            extensionManager.addSessionExtensions(bundle);
          } catch (com.qualevik.fido.client.sdk.failure.ExtensionException e) {
            Logger2.logError(StringDecoder.decode(21367) + provider.getClass().getName());
            return e;
          } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(21366) + provider.getClass().getName());
            Logger2.logError(Logger2.stackTraceToString(e));
            // ignore
          }
        }
      }
      return null;
    }

    @Override public void onPostExecute(Exception exception) {
      if (exception != null) {
        listener.onError(exception);
      } else {
        // A null or empty async list finishes at once with the same protect-and-succeed step that
        // proceed uses.
        if (asyncProviders != null && asyncProviders.size() > 0) {
          index = 0;
          runAsyncProvider(opState, listener);
        } else {
          extensionManager.protect();
          listener.onError(null);
        }
      }
    }

    @Override public void onCancelled() {
      // A cancelled task still reports to the listener, with a RuntimeException carrying a decoded
      // message.
      listener.onError(new RuntimeException(StringDecoder.decode(21368)));
    }
  }
}
