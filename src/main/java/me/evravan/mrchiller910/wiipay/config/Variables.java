/*
 * Exposes selected command messages from messages.yml as static strings; they are read once when
 * this class is first loaded, so a later change to messageConfig.cfg does not reach them.
 */
package me.evravan.mrchiller910.wiipay.config;

public class Variables {

  public static String noPermissions = messageConfig.cfg.getString("WiiPay.noPermission");
  public static String noSubcommand = messageConfig.cfg.getString("WiiPay.noSubCommand");
  public static String rightSyntax = messageConfig.cfg.getString("WiiPay.rightSyntax");
  public static String interval = messageConfig.cfg.getString("WiiPay.interval");
  public static String disableWiiPay = messageConfig.cfg.getString("WiiPay.disableWiiPay");
  public static String intervalSet = messageConfig.cfg.getString("WiiPay.intervalSet");

}
