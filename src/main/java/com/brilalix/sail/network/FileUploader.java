/*
 * Sends an image file and one form field as a multipart POST, and hands a string taken from the
 * reply to a ResultCallback. upload builds the body and enqueues the call, and UploadCallback
 * receives the outcome later. On success, the response text is split twice by regular expressions,
 * and the chosen piece is rewritten and URL-encoded before it is delivered. Every failure path,
 * including non-success status, network failure and any parsing exception, delivers null instead.
 * A null callback means results are only logged.
 */
package com.brilalix.sail.network;

import com.brilalix.sail.export.provider.entity.ResultCallback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import com.brilalix.sail.jvm.Preconditions;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.brilalix.sail.network2.ServiceHolder;
import com.brilalix.sail.util4.Logger2;

import java.io.File;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import kotlin.text.Regex;

import decoder.StringDecoder;

public final class FileUploader {

   /**
    * Shared instance. upload is static and does not use it.
    */
   public static final FileUploader INSTANCE = new FileUploader();

   /**
    * Maps Retrofit's two outcomes onto onResult, with null meaning failure.
    */
   public static final class UploadCallback implements Callback<ResponseBody> {

      public final ResultCallback callback;

      public UploadCallback(ResultCallback resultCallback) {
         this.callback = resultCallback;
      }

      /**
       * Network or conversion failures end here: the message is logged and null is reported.
       */
      @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
         Preconditions.checkNotNullParameter(call, StringDecoder.decode(12531));
         Preconditions.checkNotNullParameter(t, StringDecoder.decode(12532));
           Logger2.INSTANCE.logVerbose(StringDecoder.decode(12534), StringDecoder.decode(12533) + t.getMessage());
         ResultCallback resultCallback = this.callback;

         if (resultCallback != null) {
            resultCallback.onResult(null);
         }
      }

      @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
         Preconditions.checkNotNullParameter(call, StringDecoder.decode(12535));
         Preconditions.checkNotNullParameter(response, StringDecoder.decode(12536));

         Logger2 logger;
         String tag;
         String text;
         String prefix;

         try {
            // For a non-success HTTP status the body is never read; the status is logged and null
            // is reported.
            if (!response.isSuccessful()) {
               logger = Logger2.INSTANCE;
               tag = StringDecoder.decode(12537);
               logger.logVerbose(tag, StringDecoder.decode(12545));
               ResultCallback resultCallback = this.callback;

               if (resultCallback != null) {
                  resultCallback.onResult(null);
               }

               return;
            }

            ResponseBody responseBody = response.body();
            // string() reads the whole body at once. A missing body leaves text null.
            text = responseBody != null ? responseBody.string() : null;
            logger = Logger2.INSTANCE;
            tag = StringDecoder.decode(12537);
            prefix = StringDecoder.decode(12538);
            logger.logVerbose(tag, prefix + text);

            // split and drop trailing empty parts
            List<String> parts = (new Regex(StringDecoder.decode(12539))).split(text, 0);
            // The loop walks backward to the last non-empty part and keeps everything up to and
            // including it. For parts [a, b, "", ""], previous() returns "", "", then "b" at index
            // 1, so nextIndex() is 1 and subList(0, 2) gives [a, b]. If every part is empty, the
            // list stays empty.
            List<String> trimmedParts = Collections.emptyList();
            ListIterator<String> iterator = parts.listIterator(parts.size());
            while (iterator.hasPrevious()) {
               if (iterator.previous().length() != 0) {
                  trimmedParts = parts.subList(0, iterator.nextIndex() + 1);
                  break;
               }
            }
            // vs[1] needs at least two parts left after trimming. With fewer, the index error is
            // caught and null is reported.
            String[] vs = trimmedParts.toArray(new String[0]);

            List<String> subParts = (new Regex(StringDecoder.decode(12540))).split(vs[1], 0);
            // The same trailing-empty trim is applied to the second part. subValues[0] then needs
            // at least one non-empty piece.
            List<String> trimmedSubParts = Collections.emptyList();
            iterator = subParts.listIterator(subParts.size());
            while (iterator.hasPrevious()) {
               if (iterator.previous().length() != 0) {
                  trimmedSubParts = subParts.subList(0, iterator.nextIndex() + 1);
                  break;
               }
            }
            String[] subValues = trimmedSubParts.toArray(new String[0]);

            // Regex matches in the first sub-piece are replaced, and the result is URL-encoded
            // with a decoded charset name. An unsupported charset name throws
            // UnsupportedEncodingException, which the catch turns into null.
            text = URLEncoder.encode((new Regex(StringDecoder.decode(12541))).replace(subValues[0], StringDecoder.decode(12542)), StringDecoder.decode(12543));
            logger = Logger2.INSTANCE;
            tag = StringDecoder.decode(12537);
            prefix = StringDecoder.decode(12544);
            logger.logVerbose(tag, prefix + text);
            ResultCallback resultCallback = this.callback;
            // On success the method returns right after delivering the encoded value.
            if (resultCallback != null) {
               resultCallback.onResult(text);
               return;
            }
         } catch (Exception exception) {
            // Any exception from reading or parsing is printed and reported to the callback as
            // null.
            exception.printStackTrace();
            ResultCallback resultCallback = this.callback;
            if (resultCallback != null) {
               resultCallback.onResult(null);
            }
         }
      }
   }

       /**
        * The three parameters must be non-null and are checked first; result may be null. paomoId
        * becomes the file part's filename, and webfile is sent as a plain form field.
        */
       public static void upload(String paomoId, File imgFile, String webfile, ResultCallback result) {
      Preconditions.checkNotNullParameter(paomoId, StringDecoder.decode(764));
      Preconditions.checkNotNullParameter(imgFile, StringDecoder.decode(765));
      Preconditions.checkNotNullParameter(webfile, StringDecoder.decode(766));

         // The file is streamed from disk when the request is written, not here.
         RequestBody fileBody = RequestBody.create(MediaType.parse(StringDecoder.decode(767)), imgFile);
         Preconditions.checkNotNullExpressionValue(fileBody, StringDecoder.decode(768));

         MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart(StringDecoder.decode(769), webfile)
        .addFormDataPart(StringDecoder.decode(770), paomoId, fileBody)
        .build();

      // enqueue makes the call asynchronous: upload returns at once, and UploadCallback runs when
      // Retrofit delivers the outcome.
      ServiceHolder.INSTANCE.getApiCached().postCall(StringDecoder.decode(771), requestBody).enqueue(new UploadCallback(result));
   }
}
