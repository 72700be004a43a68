/*
 * Builds a UAF authentication assertion in this process, using static helpers. buildSignedData
 * wraps buildSignedDataBody under the signed-data tag. The body holds the AAID, assertion info, a
 * random nonce, the final challenge hash, the transaction content hash, the key ID, the counter
 * and optional extension bytes. buildAssertion then appends the signature element, puts everything
 * under the auth-assertion tag and base64url-encodes it. Each element is written as a 16-bit tag,
 * a 16-bit length and the value. Building a body has a side effect: buildCounters increments and
 * saves the stored counter for the authenticator's AAID.
 */
package com.brilalix.sail.auth3;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.crypto.CryptoUtils;
import com.brilalix.sail.storage3.DataRecord;
import com.brilalix.sail.storage3.RecordRepository;
import com.brilalix.sail.vd.ByteEncoder;
import com.qualevik.fido.client.sdk.failure.UafTag;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import strings.StringDecoder;

public abstract class AssertionBuilder
{
   /**
    * childData is expected to be the full output of buildSignedData, tag and length included.
    * Example: 100 bytes of signed data and a 64-byte signature give a 168-byte element
    * (100+2+2+64), and 172 bytes once the outer tag and length are added, before base64url.
    */
   public static AuthenticatorSignAssertion buildAssertion(byte[] childData, byte[] signature, Extension[] extensions)
         throws IOException
   {
      ByteArrayOutputStream signbuf = new ByteArrayOutputStream();

      signbuf.write(ByteEncoder.encodeUint16(UafTag.TAG_UAFV1_AUTH_ASSERTION.id));

      // Create signature element
      byte[] signatureElement = buildSignature(childData, signature);

      signbuf.write(ByteEncoder.encodeUint16(signatureElement.length));
      signbuf.write(signatureElement);

      // Create assertion
      AuthenticatorSignAssertion assertion = new AuthenticatorSignAssertion();
      assertion.assertion = UafMessageUtils.encodeBase64URLSafeString(signbuf.toByteArray());
      assertion.assertionScheme = StringDecoder.decode(8874);
      assertion.exts = extensions;

      return assertion;
   }

   public static byte[] generateNonce() throws NoSuchAlgorithmException
   {
      // Eight fresh random bytes on every call, so two bodies built from the same inputs still
      // differ.
      byte[] array = CryptoUtils.generateRandomBytes(8);
      return array;
   }

   /**
    * Reads the record for the AAID, adds one to its total, saves it and returns the new count in
    * four bytes. Example: a stored total of 41 returns the encoding of 42 and saves 42. A missing
    * record throws a RuntimeException before anything is changed.
    */
   public static byte[] buildCounters(SdkAuthenticatorHolder authHolder)
   {
      byte[] buffer = new byte[4];

      RecordRepository repository = FidoSdkContext.getInstance().getConfig();

      DataRecord record = repository.findByKey(authHolder.getAuthenticator().getAaid());
      if (record == null)
      {
         throw new RuntimeException(StringDecoder.decode(8875) + authHolder.getAuthenticator().getAaid() + StringDecoder.decode(8876));
      }

      int count = record.getTotal() + 1;

      byte[] array = ByteEncoder.encodeUint32(count);
      System.arraycopy(array, 0, buffer, 0, 4);

      record.setTotal(count);
      // The new count is saved here, before the assertion is finished or signed, so a later
      // failure leaves the counter already advanced.
      repository.updateRecord(record);

      return buffer;
   }

   /**
    * Five bytes in this layout: a 2-byte authenticator version, a 1-byte flag, and a 2-byte
    * authentication algorithm.
    */
   public static byte[] buildAssertionInfo(SdkAuthenticatorHolder authHolder, Transaction transaction)
   {
      byte[] buffer = new byte[5];
      byte[] array1;
      byte[] array2;

      array1 = ByteEncoder.encodeUint16(authHolder.getSdkAuthenticator().getVersion());
      System.arraycopy(array1, 0, buffer, 0, 2);

      // The flag is 0x01 without a transaction and 0x02 with one. This matches
      // hashTransactionContent, which returns an empty hash when there is no transaction.
      buffer[2] = (transaction == null) ? (byte) 0x01 : (byte) 0x02;

      array2 = ByteEncoder.encodeUint16(authHolder.getAuthenticator().getAuthenticationAlgorithm());
      System.arraycopy(array2, 0, buffer, 3, 2);

      return buffer;
   }

   public static byte[] hashChallenge(SdkAuthenticatorHolder authHolder, String finalChallenge)
   throws NoSuchAlgorithmException
   {
      // The hash algorithm follows the authenticator's authentication algorithm. getBytes() uses
      // the platform default charset.
      byte[] hash = CryptoUtils.hash(authHolder.getAuthenticator().getAuthenticationAlgorithm(),
                                          finalChallenge.getBytes());
      return hash;
   }

   public static byte[] buildSignedData(SdkAuthenticatorHolder authHolder, String finalChallenge,
                                          String keyId, Transaction transaction)
   throws IOException, NoSuchAlgorithmException
   {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();

      buf.write(ByteEncoder.encodeUint16(UafTag.TAG_UAFV1_SIGNED_DATA.id));

      byte[] signedData = buildSignedDataBody(authHolder, finalChallenge, keyId, transaction);

      buf.write(ByteEncoder.encodeUint16(signedData.length));
      buf.write(signedData);

      return buf.toByteArray();
   }

   /**
    * signedData is copied as it is, with no extra wrapping, and the signature TLV follows it
    * directly.
    */
   public static byte[] buildSignature(byte[] signedData, byte[] signature) throws IOException
   {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();

      buf.write(signedData);
      buf.write(ByteEncoder.encodeUint16(UafTag.TAG_SIGNATURE.id));
      buf.write(ByteEncoder.encodeUint16(signature.length));
      buf.write(signature);

      return buf.toByteArray();
   }

   public static byte[] hashTransactionContent(SdkAuthenticatorHolder authHolder, Transaction transaction)
   throws NoSuchAlgorithmException
   {
      // A null transaction still writes the transaction-hash element, but with length 0.
      if (transaction == null)
      {
         return new byte[0];
      }

      // transaction.content is base64url text, and the hash is taken over the decoded bytes.
      byte[] contentRaw = UafMessageUtils.decodeBase64URL(transaction.content);

      byte[] hash = CryptoUtils.hash(authHolder.getAuthenticator().getAuthenticationAlgorithm(), contentRaw);
      return hash;
   }

   public static byte[] buildSignedDataBody(SdkAuthenticatorHolder authHolder, String finalChallenge,
                                             String keyId, Transaction transaction)
   throws IOException, NoSuchAlgorithmException
   {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      byte[] array;

      // AaID
      buf.write(ByteEncoder.encodeUint16(UafTag.TAG_AAID.id));
      array = authHolder.getAuthenticator().getAaid().getBytes();
      buf.write(ByteEncoder.encodeUint16(array.length));
      buf.write(array);

      // Assertion info
      buf.write(ByteEncoder.encodeUint16(UafTag.TAG_ASSERTION_INFO.id));
      array = buildAssertionInfo(authHolder, transaction);
      buf.write(ByteEncoder.encodeUint16(array.length));
      buf.write(array);

      // Authenticator Nonce
      buf.write(ByteEncoder.encodeUint16(UafTag.TAG_AUTHENTICATOR_NONCE.id));
      array = generateNonce();
      buf.write(ByteEncoder.encodeUint16(array.length));
      buf.write(array);

      // Hashed Final Challenge
      buf.write(ByteEncoder.encodeUint16(UafTag.TAG_FINAL_CHALLENGE_HASH.id));
      array = hashChallenge(authHolder, finalChallenge);
      buf.write(ByteEncoder.encodeUint16(array.length));
      buf.write(array);

      // Hashed transaction content
      buf.write(ByteEncoder.encodeUint16(UafTag.TAG_TRANSACTION_CONTENT_HASH.id));
      array = hashTransactionContent(authHolder, transaction);
      buf.write(ByteEncoder.encodeUint16(array.length));
      buf.write(array);

      // Key ID
      buf.write(ByteEncoder.encodeUint16(UafTag.TAG_KEYID.id));
      // The key ID's text is written with the platform default charset, not decoded.
      array = keyId.getBytes();
      buf.write(ByteEncoder.encodeUint16(array.length));
      buf.write(array);

      // Signature counter
      buf.write(ByteEncoder.encodeUint16(UafTag.TAG_COUNTERS.id));
      array = buildCounters(authHolder);
      buf.write(ByteEncoder.encodeUint16(array.length));
      buf.write(array);

      // Attestation
      array = ConfigHolder.getStore().encodeExtensions(authHolder.getAuthenticator());
      if (array != null)
         buf.write(array);

      array = buf.toByteArray();

      return array;
   }

}
