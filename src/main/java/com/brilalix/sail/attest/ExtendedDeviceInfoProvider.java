/*
 * Puts an ExtendedDeviceInfo object, serialized by Gson, under one bundle key when a stored flag
 * is true; otherwise provide returns null. The object joins three independent collectors: carriers
 * for each active subscription through buildCarriers and buildCarrier, non-loopback IP addresses
 * from the network interfaces, and details of the current Wi-Fi connection. Each collector checks
 * its own service or permission and yields an empty array or null instead of throwing. Gson leaves
 * null fields out by default, so a section that can't be read is dropped from the JSON.
 */
package com.brilalix.sail.attest;

import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.OperationState;
import com.qualevik.fido.client.sdk.model.Carrier;
import com.qualevik.fido.client.sdk.model.ExtendedDeviceInfo;
import com.qualevik.fido.client.sdk.model.IPAddress;
import com.qualevik.fido.client.sdk.model.WifiInfo;
import com.google.gson.Gson;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import strings.StringDecoder;

/**
 * Extended device info provider. Collects various types of device information.
 * <br>
 * SIM, network operator details, IP addresses, Wi-Fi info.
 */
public class ExtendedDeviceInfoProvider implements ExtensionProvider {

  /**
   * Configuration store taken from ConfigHolder at construction, read only for the enabling flag.
   */
  public ExtensionManager extensionManager;

  public ExtendedDeviceInfoProvider() {
    this.extensionManager = ConfigHolder.getStore();
  }

  @Override public Bundle provide(OperationState opState) {
    // parseBoolean treats a missing or unrecognised value as false, so nothing is collected unless
    // the flag is "true".
    boolean enabled = Boolean.parseBoolean(extensionManager.getValue(
        StringDecoder.decode(20243),
        StringDecoder.decode(20244)));

    if (enabled) {
      Bundle bundle = new Bundle();
      String value = buildExtendedDeviceInfoJson();
      bundle.putString(StringDecoder.decode(20245), value);
      return bundle;
    }

    return null;
  }

  /**
   * Builds one carrier from a subscription-scoped manager. The device id prefers IMEI, falls back
   * to MEID, and stays unset when both are null or empty. The phone number is set only when
   * non-empty. Both stay unset when the OS refuses them with a SecurityException, as recent
   * versions do for device identifiers to an app without privileged phone-state access.
   */
  public final Carrier buildCarrier(TelephonyManager telephonyManager, boolean bundleSignalStrengths) {
    Carrier carrier = new Carrier();
    // The operator name is set before the guarded block, so it is present even when identifiers
    // are withheld.
    carrier.setName(telephonyManager.getNetworkOperatorName());
    try {
      String imei = telephonyManager.getImei();
      String meid = telephonyManager.getMeid();
      if (imei != null && !imei.isEmpty())
        carrier.setDeviceId(imei);
      else if (meid != null && !meid.isEmpty())
        carrier.setDeviceId(meid);
      // This read shares the try with the IMEI and MEID reads, so a SecurityException from either
      // of those also skips the phone number.
      String phoneNumber = telephonyManager.getLine1Number();
      if (phoneNumber != null && !phoneNumber.isEmpty())
        carrier.setPhoneNumber(telephonyManager.getLine1Number());
    } catch (SecurityException e) {
      // withheld by the OS
    }
    // Country ISO and operator codes are read outside the try and are set even when identifiers
    // are refused.
    carrier.setCC(telephonyManager.getNetworkCountryIso());

    // The operator string starts with the 3-digit country code followed by the network code; for
    // example, "310260" gives MCC "310" and MNC "260".
    String MCCMNC = telephonyManager.getNetworkOperator();
    if (MCCMNC != null && !MCCMNC.isEmpty()) {
      carrier.setMCC(MCCMNC.substring(0, 3));
      carrier.setMNC(MCCMNC.substring(3));
    }

    // Readings are appended by copying the array one slot longer, which keeps the order of
    // getAllCellInfo. An empty list, or null when no cell info is available (e.g. radio off),
    // leaves carrierInfo null, so cell infos stay unset.
    if (bundleSignalStrengths) {
      com.qualevik.fido.client.sdk.model.CellInfo[] carrierInfo = null;
      List<CellInfo> infoList = telephonyManager.getAllCellInfo();
      // A null list is swapped for an empty one, so the loop body never runs and carrierInfo stays
      // null.
      for (CellInfo info : infoList != null ? infoList : Collections.<CellInfo>emptyList()) {
        if (carrierInfo == null)
          carrierInfo = new com.qualevik.fido.client.sdk.model.CellInfo[0];

        // The four platform cell classes are sibling subclasses, so at most one branch below
        // matches a reading. A cellInfo still null afterwards marks an unsupported type.
        com.qualevik.fido.client.sdk.model.CellInfo cellInfo = null;

        if (info instanceof CellInfoGsm) {
          com.qualevik.fido.client.sdk.model.CellInfoGsm cellInfoGsm =
              new com.qualevik.fido.client.sdk.model.CellInfoGsm();
          cellInfo = cellInfoGsm;
          cellInfo.setType(StringDecoder.decode(20246));
          CellInfoGsm tempCellInfo = (CellInfoGsm) info;
          cellInfo.setdBm(tempCellInfo.getCellSignalStrength().getDbm());
          cellInfoGsm.setARFCN(tempCellInfo.getCellIdentity().getArfcn());
          cellInfoGsm.setBSIC(tempCellInfo.getCellIdentity().getBsic());
          cellInfoGsm.setCID(tempCellInfo.getCellIdentity().getCid());
          cellInfoGsm.setLAC(tempCellInfo.getCellIdentity().getLac());
        }
        if (info instanceof CellInfoLte) {
          com.qualevik.fido.client.sdk.model.CellInfoLte cellInfoLte =
              new com.qualevik.fido.client.sdk.model.CellInfoLte();
          cellInfo = cellInfoLte;
          cellInfo.setType(StringDecoder.decode(20247));
          CellInfoLte tempCellInfoLte = (CellInfoLte) info;
          cellInfo.setdBm(tempCellInfoLte.getCellSignalStrength().getDbm());
          cellInfoLte.setEARFCN(tempCellInfoLte.getCellIdentity().getEarfcn());
          cellInfoLte.setCI(tempCellInfoLte.getCellIdentity().getCi());
          cellInfoLte.setPCI(tempCellInfoLte.getCellIdentity().getPci());
          cellInfoLte.setTAC(tempCellInfoLte.getCellIdentity().getTac());
        }
        if (info instanceof CellInfoWcdma) {
          com.qualevik.fido.client.sdk.model.CellInfoWcdma cellInfoWcdma =
              new com.qualevik.fido.client.sdk.model.CellInfoWcdma();
          cellInfo = cellInfoWcdma;
          cellInfo.setType(StringDecoder.decode(20248));
          CellInfoWcdma tempCellInfoWcdma = (CellInfoWcdma) info;
          cellInfo.setdBm(tempCellInfoWcdma.getCellSignalStrength().getDbm());
          cellInfoWcdma.setCID(tempCellInfoWcdma.getCellIdentity().getCid());
          cellInfoWcdma.setLAC(tempCellInfoWcdma.getCellIdentity().getLac());
          cellInfoWcdma.setPSC(tempCellInfoWcdma.getCellIdentity().getPsc());
          cellInfoWcdma.setUARFCN(tempCellInfoWcdma.getCellIdentity().getUarfcn());
        }
        if (info instanceof CellInfoCdma) {
          com.qualevik.fido.client.sdk.model.CellInfoCdma cellInfoCdma =
              new com.qualevik.fido.client.sdk.model.CellInfoCdma();
          cellInfo = cellInfoCdma;
          cellInfo.setType(StringDecoder.decode(20249));
          CellInfoCdma tempCellInfoCdma = (CellInfoCdma) info;
          cellInfo.setdBm(tempCellInfoCdma.getCellSignalStrength().getDbm());
          cellInfoCdma.setBasestationId(tempCellInfoCdma.getCellIdentity().getBasestationId());
          cellInfoCdma.setLatitude(tempCellInfoCdma.getCellIdentity().getLatitude());
          cellInfoCdma.setLongitude(tempCellInfoCdma.getCellIdentity().getLongitude());
          cellInfoCdma.setNetworkId(tempCellInfoCdma.getCellIdentity().getNetworkId());
          cellInfoCdma.setSystemId(tempCellInfoCdma.getCellIdentity().getSystemId());
        }
        // Other cell types, such as NR or TD-SCDMA, have no model here and are left out.
        if (cellInfo == null)
          continue;

        // The registered flag and the append below are shared by every supported type, after its
        // own fields are filled in.
        cellInfo.setRegistered(info.isRegistered());
        carrierInfo = Arrays.copyOf(carrierInfo, carrierInfo.length + 1);
        carrierInfo[carrierInfo.length - 1] = cellInfo;
      }
      if (carrierInfo != null)
        carrier.setCellInfos(carrierInfo);
    }
    return carrier;
  }

  public final String buildExtendedDeviceInfoJson() {
    // The three collectors run in this order, but none depends on another's result.
    ExtendedDeviceInfo extDeviceInfo = new ExtendedDeviceInfo();

    extDeviceInfo.setCarriers(buildCarriers());
    extDeviceInfo.setIPAddresses(buildIpAddresses());
    extDeviceInfo.setWifiInfo(buildWifiInfo());

    return new Gson().toJson(extDeviceInfo);
  }

  public final boolean hasPermission(String perm) {
    // Checks against the SDK context and is true only for PERMISSION_GRANTED, so a denied
    // permission reads as absent.
    return PackageManager.PERMISSION_GRANTED == FidoSdkContext.getInstance().getContext().checkSelfPermission(
        perm);
  }

  public final WifiInfo buildWifiInfo() {
    // Without the decoded permission, or without a WifiManager, Wi-Fi info is null and Gson leaves
    // it out.
    if (hasPermission(StringDecoder.decode(20250))) {
      WifiManager wm = FidoSdkContext.getInstance()
          .getContext()
          .getApplicationContext()
          .getSystemService(WifiManager.class);
      if (wm != null) {
        WifiInfo info = new WifiInfo();
        android.net.wifi.WifiInfo wifiInfo = wm.getConnectionInfo();
        info.setMacAddress(wifiInfo.getMacAddress());
        info.setRSSI(wifiInfo.getRssi());
        info.setSSID(wifiInfo.getSSID());
        return info;
      }
    }

    return null;
  }

  public final IPAddress[] buildIpAddresses() {
    List<IPAddress> addressList = new ArrayList<>();

    try {
      // Any exception while listing interfaces or addresses ends collection early. The addresses
      // gathered so far are still returned, because the list lives outside the try.
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for (InetAddress addr : addrs) {
          if (!addr.isLoopbackAddress()) {
            String sAddr = addr.getHostAddress();
            boolean isIPv4 = sAddr.indexOf(':') < 0;

            if (!isIPv4) {
              int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
              sAddr = delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
            }

            IPAddress address = new IPAddress();
            // The id is the interface name plus one of two decoded suffixes chosen by address
            // family, so a v4 and a v6 address on the same interface get different ids.
            address.setId(intf.getName() + (isIPv4 ? StringDecoder.decode(20252)
                : StringDecoder.decode(20253)));
            address.setAddress(sAddr);
            addressList.add(address);
          }
        }
      }
    } catch (Exception ex) {
      // ignore
    }

    // With no addresses this is an empty array, not null.
    return addressList.toArray(new IPAddress[addressList.size()]);
  }

  /**
   * Carriers are built only when the telephony service exists, the permission is granted and the
   * subscriber id is readable and non-empty (recent OS versions refuse it to an app without
   * privileged phone-state access). One carrier is added per active subscription. The
   * signal-strength permission is checked once for all of them. Otherwise the array is empty.
   */
  public final Carrier[] buildCarriers() {
    List<Carrier> carrierList = new ArrayList<>();

    TelephonyManager telephonyManager = FidoSdkContext.getInstance()
        .getContext()
        .getSystemService(TelephonyManager.class);
    if (telephonyManager != null) {
      if (hasPermission(StringDecoder.decode(20255))) {
        String subscriberId = null;
        try {
          // A refused read leaves subscriberId null, and the check below then skips carrier
          // collection entirely.
          subscriberId = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
          // withheld by the OS
        }

        if (subscriberId != null && !subscriberId.isEmpty()) {
          boolean bundleSignalStrengths =
              hasPermission(StringDecoder.decode(20256));
          SubscriptionManager subscriptionManager =
              SubscriptionManager.from(FidoSdkContext.getInstance().getContext());
          if (subscriptionManager != null) {
            List<SubscriptionInfo> list = subscriptionManager.getActiveSubscriptionInfoList();
            if (list != null) {
              for (SubscriptionInfo info : list) {
                carrierList.add(buildCarrier(
                    telephonyManager.createForSubscriptionId(info.getSubscriptionId()),
                    bundleSignalStrengths));
              }
            }
          }
        }
      }
    }

    // With any gate failing, or no active subscriptions, this is an empty array.
    return carrierList.toArray(new Carrier[carrierList.size()]);
  }
}
