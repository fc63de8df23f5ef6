/*
 * Maps each plugin action to a permission node; getNode prefixes "wiipay.", so EVERYTHING yields
 * "wiipay.*" and NOTAX yields "wiipay.notax".
 */
package me.evravan.mrchiller910.wiipay.enums;

public enum Permissions {
  
  ADMIN("admin"),
  EVERYTHING("*"),
  PAY("pay"),
  SETGROUP("setgroup"),
  SETUSER("setuser"),
  LIST("list"),
  SHOW("show"),
  INTERVAL("interval"),
  SETTAX("settax"),
  NOTAX("notax"),
  RELOAD("reload");
  
  private final String node;
  
  private Permissions(String permissionNode) {
    node = permissionNode;
  }

  public String getNode() {
    return "wiipay." + node;
  }
  
  

}
