/*
 * Runs as the plugin's entry point. On enable it loads message settings, gets Vault permission and
 * economy handles, reads the config and schedules a repeating Payer task on the server thread. The
 * /wiipay command requires wiipay.admin or wiipay.* from players; the console skips that check. It
 * then dispatches subcommands that reload settings, change the interval, trigger paydays or write
 * salaries under keys such as salary.group.<name> and salary.player.<name>. The interval and the
 * scheduled task id are shared state, so interval changes go through stopPayer and startPayer.
 */
package me.evravan.mrchiller910.wiipay;

import java.util.Arrays;
import java.util.logging.Logger;

import me.evravan.mrchiller910.wiipay.config.Variables;
import me.evravan.mrchiller910.wiipay.config.messageConfig;
import me.evravan.mrchiller910.wiipay.manager.Payer;
import me.evravan.mrchiller910.wiipay.manager.vaultPlumber;
import me.evravan.mrchiller910.wiipay.tabcompleters.TabComplete;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WiiPay extends JavaPlugin {
	 /**
	  * Every message sent through sendWiiPayMessage starts with this coloured tag.
	  */
	 public static String WIIPAY_MESSAGE_PREFIX = ChatColor.GOLD + "[" + ChatColor.DARK_GREEN + "WiiPay" + ChatColor.GOLD + "] ";	
	 
	 /**
	  * Config paths are built by joining these tags. For example, CONF_TAG_SALARY + CONF_TAG_GROUP
	  * + "vip" gives "salary.group.vip", which setgroup writes and list reads.
	  */
	 public static final String CONF_TAG_SALARY = "salary.";
	 public static final String CONF_TAG_GROUP	= "group.";
	 public static final String CONF_TAG_PLAYER = "player.";
	 public static final String CONF_TAG_SERVERNAME = "servername";
	 public static final String DEFAULT_SERVERNAME = "gameserver.example";
	 private static final String CONF_TAG_INTERVAL = "interval";
	 public static final double PAY_AMOUNT = 101;
	 private static final int SERVER_TICKS_PER_SECOND = 20;
	 private static final int PAY_DELAY = 0;
	 /**
	  * The interval is in seconds. The default of 1200 seconds becomes 1200 * 20 = 24000 ticks, so
	  * one payday every twenty minutes.
	  */
	 private static final int DEFAULT_INTERVAL = 1200;
	 /**
	  * A salary of 0 counts as "no salary": handleListGroups hides any group whose configured
	  * value equals it, including groups with no entry at all.
	  */
	 public static final double ZERO_SALARY = 0;
	 private static final String DEFAULT_CURRENCY = "euro's";
	 private static final String CONF_TAG_CURRENCY = "currency";
	 
	 public static final double DEFAULT_BONUS_PER_PLAYER = 0;
	 public static final String CONF_TAG_BONUS_PER_PLAYER = "bonus-per-player";
	 
	 /**
	  * These are static so other classes can reach them through the static getters. permission and
	  * economy are filled in onEnable, so they are null before the plugin is enabled.
	  */
	 private static Permission permission 	= null;
	 private static Economy economy 		= null;
	 private static Chat chat				= null;
	 
	 Logger logger = Logger.getLogger("WiiPay");
	 
	 /**
	  * This is the number of seconds between scheduled paydays. A value below 1 leaves no task
	  * scheduled.
	  */
	 private int payInterval;
	 private String serverName;
	 private String currency;
	 private double bonusPerOnlinePlayer;
	  
     /**
      * This is the scheduler id of the repeating payer task, which stopPayer cancels.
      */
     private int payerId;
     /**
      * These flags are public and static so other classes can read them. afkEnable is refreshed on
      * every reloadConfig.
      */
     public static boolean afkEnable;
     public static boolean verbose;
     
	 /**
	  * The order matters. The Vault handles must exist before commands check permissions, and
	  * reloadConfig must set payInterval before startPayer reads it. Otherwise the field would
	  * still be 0 and no task would be scheduled.
	  */
	 public void onEnable(){
		 messageConfig.initConfig();
		
		 logger.info("Enabling Wiipay.");
		 
		 permission = vaultPlumber.setupPermissions(this);
		 economy = vaultPlumber.setupEconomy(this);
		 
		 reloadConfig();
		 getCommand("wiipay").setTabCompleter(new TabComplete());
		 
		 startPayer();
	 }
	 

	 
	 /**
	  * Each call rereads the file and refreshes the cached fields, and missing keys fall back to
	  * the defaults. saveDefaultConfig only writes the bundled file when none exists yet. This
	  * method does not reschedule the payer, so callers that change the interval must restart it.
	  */
	 public void reloadConfig(){
		 super.reloadConfig();
		 saveDefaultConfig();
		  FileConfiguration config = getConfig();
		  payInterval = config.getInt(CONF_TAG_INTERVAL, DEFAULT_INTERVAL);
		  serverName = config.getString(CONF_TAG_SERVERNAME, DEFAULT_SERVERNAME);
		  currency    = config.getString(CONF_TAG_CURRENCY, DEFAULT_CURRENCY);
		  bonusPerOnlinePlayer = config.getDouble(CONF_TAG_BONUS_PER_PLAYER, DEFAULT_BONUS_PER_PLAYER);
		  afkEnable = config.getBoolean("Enable-Essentials-AFK", false);
	}
	 
	 public void onDisable(){
		 stopPayer();
		 
		 logger.info("Disabling Wiipay.");
	 }
	 
	 public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		 
		// Returning false makes Bukkit show the command's usage text when no subcommand is given.
		if (cmd.getName().equalsIgnoreCase("wiipay") && args.length < 1) {
			return false;
		}

	    // Only players are checked; console and other non-player senders go straight through.
	    if (sender instanceof Player &&
	     	 !permission.playerHas((Player)sender, "wiipay.admin") &&
	     	 !permission.playerHas((Player)sender, "wiipay.*")) {
	     	 sendWiiPayMessage(sender, Variables.noPermissions);
	     	 return true;
	     }

		// The payer is restarted after the reload because the file may hold a different interval.
		if (args.length == 1 && "reload".equals(args[0])){
			reloadConfig();
			restartPayer();
			sender.sendMessage("You have reloaded the config!");
			return true;
		}

	     // Subcommand names are matched case-sensitively, so "Pay" falls through to the
	     // unknown-subcommand message.
	     if ("pay".equals(args[0]))
	     	handlePay(args,sender);
	     else if ("interval".equals(args[0]))
	     	handleSetInterval(args,sender);
	     else if ("setgroup".equals(args[0]))
	    	 handleSetGroupSalary(args,sender);
	     else if ("setuser".equals(args[0]))
	    	 handleSetPlayerSalary(args,sender);
	     else if ("show".equals(args[0]))
	    	 handleShowGroups(sender);
	     else if ("list".equals(args[0]))
	    	 handleListGroups(sender);
	     else
	    	 sendWiiPayMessage(sender, args[0] + Variables.noSubcommand);

	     return true;
	}
	 
	public static Permission getPermission(){
		return permission;
	}
	
	public static Economy getEconomy(){
		return economy;
	}
	
	public static Chat getChat(){
		return chat;
	}
	
	public String getServerName(){
		return serverName;
	}
	
	public void setServerName(String serverName){
		this.serverName = serverName;
	}
	
	public String getCurrency(){
		return currency;
	}
	
	public void setCurrency(String currency){
		this.currency = currency;
	}
	
	public double getBonusPerOnlinePlayer(){
		return bonusPerOnlinePlayer;
	}
	
	public void setBonusPerOnlinePlayer(double bonusPerOnlinePlayer) {
		this.bonusPerOnlinePlayer = bonusPerOnlinePlayer;
	}


	/**
	 * The scheduler counts in ticks, so an interval of 60 seconds gives a period of 1200 ticks.
	 * The delay of 0 runs the first payday right away. When the interval is 0 or less nothing is
	 * scheduled and payerId keeps its previous value.
	 */
	private synchronized void startPayer(){
		if(payInterval > 0){
			// the interval is configured in seconds, the scheduler works in ticks
			payerId = this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Payer(this), PAY_DELAY, payInterval * SERVER_TICKS_PER_SECOND);
		}
	}
	
	private synchronized void stopPayer(){
		getServer().getScheduler().cancelTask(payerId);
	}
	
	/**
	 * Cancelling before scheduling keeps the old task from running alongside the new one.
	 */
	private synchronized void restartPayer(){
		stopPayer();
		startPayer();
	}
	
	/**
	 * A valid value of 1 or more is saved to the config and the payer is rescheduled; for example,
	 * "/wiipay interval 300" gives a period of 6000 ticks. A value below 1 stops the payer but is
	 * not saved, so a later reload restores the saved interval.
	 */
	private boolean handleSetInterval(String[] args, CommandSender sender){
		if (args.length >= 2 &&
		      args[1] != null){
		  try {
		     payInterval = Integer.parseInt(args[1]);
		     } catch (NumberFormatException e) {
		     sendWiiPayMessage(sender, Variables.interval);
		     return false;
		     }
		  if (payInterval < 1){
			  sendWiiPayMessage(sender, Variables.disableWiiPay);
			  stopPayer();
			  return false;
		  }else{
			  this.getConfig().set(CONF_TAG_INTERVAL,payInterval);
			  this.saveConfig();
			  restartPayer();
			  sendWiiPayMessage(sender, Variables.intervalSet.replaceAll("%interval%", payInterval + ""));
			  return true;
		  }
		
	}else {
	         sendWiiPayMessage(sender, Variables.rightSyntax);
	         return false;
	       }
	}
	
	private boolean handleShowGroups(CommandSender sender){
		World world = null;
		// Vault's group array is printed through List.toString, giving text such as "[admin,
		// vip]".
		sendWiiPayMessage(sender,"player " + sender.getName() + "is in groups " + (Arrays.asList(permission.getPlayerGroups(world, sender.getName()))).toString());
		return true;
	}
	
	/**
	 * This builds one line of "group=salary " pairs, for example "vip=50.0 ", from the groups
	 * Vault reports, skipping those with a zero salary.
	 */
	private boolean handleListGroups(CommandSender sender){
		String[] groups = permission.getGroups();
		StringBuilder result = new StringBuilder();
		for (String group : groups){
			double salary = getConfig().getDouble(CONF_TAG_SALARY+CONF_TAG_GROUP+group,ZERO_SALARY);
			if(salary!=ZERO_SALARY){
			  result.append(ChatColor.GOLD+group+"="+ChatColor.GREEN+salary+" ");
			}
		}
		sendWiiPayMessage(sender,result.toString());
		
		return true;
	}
	
	/**
	 * With no count, one payday runs and the sender is told. "/wiipay pay 3" runs
	 * payAllOnlinePlayers(3), while counts below 1 or non-numbers are rejected without paying.
	 */
	private boolean handlePay(String[] args, CommandSender sender){
		if (args.length >= 2 &&
		      args[1] != null){
		  int paydays;
		  try {
			  paydays = Integer.parseInt(args[1]);
		     } catch (NumberFormatException e) {
		     sendWiiPayMessage(sender, "number of paydays must be a valid number " + args[1] + " is not a valid number;");
		     return false;
		     }
		  if(paydays < 1){
			  sendWiiPayMessage(sender, "You cannot execute less than one wiipay day. Do /wiipay pay  or /wiipay pay 3");
			  return false;
		  }else{
			  new Payer(this).payAllOnlinePlayers(paydays);
			  return true;
		  }
		}else{
			sendWiiPayMessage(sender, "Starting one wiipay day by command.");
			new Payer(this).payAllOnlinePlayers();
			return true;
		}

	}
	
	/**
	 * The group must already exist in the permission plugin before anything is written. Any parsed
	 * double is accepted, including negative values. saveConfig persists the change at once.
	 */
	private boolean handleSetGroupSalary(String[] args, CommandSender sender){
		double salary = ZERO_SALARY;

	    if (args.length < 3 ||
	    	   args[1] == null ||
	    	   args[2] == null) {
	        sendWiiPayMessage(sender, "the right syntax is /wiipay setgroup <groupname> <amount>");
	        return false;
	      }

	     if (!Arrays.asList(permission.getGroups()).contains(args[1])) {
	    	 sendWiiPayMessage(sender, "The group " + args[1] + " does not exist.");
	         return false;
	       }

	     try {
	         salary = Double.parseDouble(args[2]);
	       } catch (NumberFormatException e) {
	         sendWiiPayMessage(sender, "pay amount must be a valid number.  " + args[2] + " is not a valid number;");
	         return false;
	       }

	     this.getConfig().set(CONF_TAG_SALARY + CONF_TAG_GROUP + args[1],salary);
	     this.saveConfig();
	     
	     sendWiiPayMessage(sender, "Salary for group " + args[1] + " set to " + salary);
	     return true;

	}
	
	/**
	 * Unlike setgroup, the player name is stored as typed under salary.player.<name> and is not
	 * checked against known players.
	 */
	private boolean handleSetPlayerSalary(String[] args, CommandSender sender){
		double salary = ZERO_SALARY;

	    if (args.length < 3 ||
	    	   args[1] == null ||
	    	   args[2] == null) {
	        sendWiiPayMessage(sender, "the right syntax is /wiipay setuser <playername> <amount>");
	        return false;
	      }

	     if (args[1]==" ") {
	    	 sendWiiPayMessage(sender, "A valid playername must be given.");
	         
	       }

	     try {
	         salary = Double.parseDouble(args[2]);
	       } catch (NumberFormatException e) {
	         sendWiiPayMessage(sender, "pay amount must be a valid number.  " + args[2] + " is not a valid number;");
	         return false;
	       }

	     this.getConfig().set(CONF_TAG_SALARY + CONF_TAG_PLAYER + args[1],salary);
	     this.saveConfig();
	     
	     sendWiiPayMessage(sender, "Salary for player " + args[1] + " set to " + salary);
	     return true;

	}
	
	/**
	 * This adds WIIPAY_MESSAGE_PREFIX in front of the text, so every reply from the handlers
	 * carries the same tag.
	 */
	public static void sendWiiPayMessage(CommandSender sender, String message){
		sender.sendMessage(WIIPAY_MESSAGE_PREFIX + message);
	}

}
