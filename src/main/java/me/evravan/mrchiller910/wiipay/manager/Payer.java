/*
 * Pays every online player one payout, meant to run as a Runnable or to be called directly with a
 * multiplier. Each player's salary is the sum of their group salaries, a private salary and an
 * online-player bonus, each multiplied by the times argument and read from a freshly reloaded
 * plugin config. When taxes are enabled, a percentage is cut from each salary. The cuts are
 * accumulated in totalTax and deposited to a single tax account after the loop. Positive results
 * are deposited and negative ones withdrawn through Vault. Payslip lines come from messageConfig
 * templates.
 */
package me.evravan.mrchiller910.wiipay.manager;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Logger;

import me.evravan.mrchiller910.wiipay.WiiPay;
import me.evravan.mrchiller910.wiipay.config.messageConfig;
import me.evravan.mrchiller910.wiipay.enums.Permissions;
import me.evravan.mrchiller910.wiipay.events.WiiPayEvent;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public final class Payer implements Runnable {
  
  private final static String PAY_SUCCES_PLAYER_MESSAGE = messageConfig.cfg.getString("WiiPay.PaySuccesMessage");
  
  private Economy economy;
  private Server server;
  private Logger logger;
  private Permission permission;
  private FileConfiguration config;
  private WiiPay wiiPay;
  private WiiPayEvent wiiPayEvent;
  private boolean showPayslip, showDetails;
  private NumberFormat moneyFormat;
  public static ArrayList<Player> isAFK = new ArrayList<>();
  private boolean showDots;
  private boolean showDate;
  /**
   * Looked up by plugin name when the Payer is constructed and consulted only when
   * WiiPay.afkEnable is set.
   */
  private Essentials essentials = (Essentials)Bukkit.getServer().getPluginManager().getPlugin("Essentials");
  private boolean taxesEnabled;
  /**
   * Starts as the configured rate, but calculateAndPrintPlayerSalary overwrites it with each
   * player's tax amount, so after a payout it holds the last player's tax.
   */
  private double tax;
  private UUID taxUUID;
  /**
   * Sum of every paid player's tax in the current pass; reset at the start of each
   * payAllOnlinePlayers call.
   */
  public double totalTax;
  
  public Payer(WiiPay wiiPay) {
    this.wiiPay = wiiPay;
    economy = WiiPay.getEconomy();
    server = wiiPay.getServer();
    logger = wiiPay.getLogger();
    permission = WiiPay.getPermission();
    config = wiiPay.getConfig();
    showPayslip = config.getBoolean("show-payslip", true);
    // Detail lines are only possible when the payslip itself is shown.
    showDetails = showPayslip && config.getBoolean("show-details", true);
    showDots = config.getBoolean("showDots", true);
    showDate = config.getBoolean("showDate", true);
    setMoneyFormat();

    // These three are read once here, so unlike salaries and the tax rate they do not follow the
    // config reload done on each payout; a malformed taxesUUID makes UUID.fromString throw.
    taxesEnabled = config.getBoolean("taxesEnabled", false);
    tax = config.getDouble("taxes",0D);
    taxUUID = UUID.fromString(config.getString("taxesUUID","c8984808-54ca-4a6a-a3cd-b518af0df4f7")); //The taxes will be paid to this UUID.
  }

  @Override
  public void run() {
    // Nobody to pay, so the config reload and tax deposit are skipped too.
    if(wiiPay.getServer().getOnlinePlayers().size() == 0)
      return;
    payAllOnlinePlayers();
  } // of run()


  public void payAllOnlinePlayers() {
    payAllOnlinePlayers(1);
  }
  /**
   * times multiplies every salary part; e.g. a group salary of 10 with times 3 pays 30.
   */
  public void payAllOnlinePlayers(int times) {
    if(WiiPay.verbose)
      logger.info("starting to pay players.");
    Collection<? extends Player> onlinePlayers = server.getOnlinePlayers();
    totalTax = 0D;
    // Reloaded before paying so salary edits in config.yml apply on the next payout; the config
    // field is replaced because getConfig returns the new object.
    wiiPay.reloadConfig();
    config = wiiPay.getConfig();
    int count=0;
    int afkCount = 0;
    for(Player player : onlinePlayers) {
      if(WiiPay.afkEnable) {
        // AFK players get only the AFK message, are not paid and add nothing to totalTax.
        User user = essentials.getUser(player);
              if (user.isAfk()) {
                player.sendMessage(Objects.requireNonNull(messageConfig.cfg.getString("WiiPay.AFKMessage")));
                afkCount++;
              } else {
                payPlayer(player, times);
                // A player is left out of the count only when they both hold the notax permission
                // and are the tax account; the count is shown as %players% in the tax holder's
                // message.
                if (!player.hasPermission(Permissions.NOTAX.getNode()) || !player.getUniqueId().equals(taxUUID)) {
                  count++;
                }
            }
      } else{
        payPlayer(player, times);
        if(!player.hasPermission(Permissions.NOTAX.getNode()) || !player.getUniqueId().equals(taxUUID))
          count++;
      }
    }
    if(taxesEnabled){
      OfflinePlayer playerOffline = Bukkit.getServer().getOfflinePlayer(taxUUID);
      // With negative salaries the summed tax can be negative; e.g. a salary of -50 at 10% adds
      // -5, and a negative total is not deposited.
      if(totalTax>= 0D) {
        economy.depositPlayer(playerOffline, totalTax);
        if(WiiPay.verbose) {
          logger.info("paid tax holder" + playerOffline.getName() + " a total of " + totalTax + " in taxes");
        }
      }
      // The notice goes only to a tax holder who is online; an offline holder is still credited.
      if(Bukkit.getOfflinePlayer(taxUUID).isOnline()){
        Objects.requireNonNull(Bukkit.getOfflinePlayer(taxUUID).getPlayer()).sendMessage(messageConfig.cfg.getString("WiiPay.TaxReceive").replace("&", "§").replace("%salary%", String.valueOf(totalTax)).replace("%currency%",wiiPay.getCurrency()).replace("%players%", String.valueOf(count)));
        if(showDots){
          Objects.requireNonNull(Bukkit.getOfflinePlayer(taxUUID).getPlayer()).sendMessage(messageConfig.cfg.getString("WiiPay.Line").replace("&","§"));
        }
      }


    }
    if(WiiPay.verbose) {
      logger.info("processed payment of " + count + " players");
      logger.info(afkCount + " are AFK!");
    }
  } // of payAllOnlinePlayers

  /**
   * Pay a player by adding payment to their account.
   * 
   * @param player the player being paid  
   */
  private void payPlayer(Player player, int times) {
    // The returned value is already net of tax when taxes are enabled.
    double salary = calculateAndPrintPlayerSalary(player, times);
    // A negative salary is withdrawn as its absolute value; e.g. -20 withdraws 20.
    if(salary >= 0D)
      economy.depositPlayer(player, salary);
    else
      economy.withdrawPlayer(player, salary * -1D);
    if(WiiPay.verbose)
      logger.info("paid player " + player.getName() + " " + salary);
  } // of payPlayer
  
  /**
   * Calculate the players salary using a variety of factors, then print the result.
   * @param player
   */
  private double calculateAndPrintPlayerSalary(Player player, int times) {
    double salary = 0D;
    String playerName = player.getName();
    if(WiiPay.verbose)
      logger.info("calculatePlayerSalary is calculating salary for " + playerName);
    if(showPayslip) {
      String message = messageConfig.cfg.getString("WiiPay.PaySuccesMessage");
      // A multi-payout uses PayMessage.1 with %times% filled in; a single payout uses
      // PaySuccesMessage, which gets no '&' colour conversion here.
      if(times > 1) {
        String timesText=String.valueOf(times);
        message = messageConfig.cfg.getString("WiiPay.PayMessage.1").replace("&", "§").replace("%times%", timesText);
      }
      // With showDate off, this header line is not sent at all.
      if(showDate){
        player.sendMessage(ChatColor.GOLD + message + " " + ChatColor.DARK_GREEN + getDisplayDate());
      }
      if(showDots){
        player.sendMessage(messageConfig.cfg.getString("WiiPay.Line").replace("&","§"));
      }
      player.sendMessage(messageConfig.cfg.getString("WiiPay.PayMessage.2").replace("&", "§").replace("%serverName%",wiiPay.getServerName()).replace("%playerName%", playerName));
      if(showDots){
        player.sendMessage(messageConfig.cfg.getString("WiiPay.Line").replace("&","§"));
      }
    }
    // Parts are summed before tax; the survival bonus is not part of the sum.
    salary += printGroupsSalary(player, times);
    salary += printPrivateSalary(player, times);
    salary += printPlayersOnlineBonus(player, times);
    // Overwrites the tax field for this player; e.g. a salary of 200 with taxes 10 gives a tax of
    // 20, and notax holders get 0.
    tax = player.hasPermission(Permissions.NOTAX.getNode()) ? 0D : calculateTaxes(salary);
    // Accumulated even when taxes are disabled, but payAllOnlinePlayers deposits the total only
    // when taxesEnabled is set.
    totalTax+= tax;
    if(showPayslip){
      String salaryText=String.valueOf(salary);
      if(showDots){
        player.sendMessage(messageConfig.cfg.getString("WiiPay.Line").replace("&","§"));
      }
      player.sendMessage(messageConfig.cfg.getString("WiiPay.SalaryMessage").replace("&", "§").replace("%salary%", salaryText).replace("%currency%",wiiPay.getCurrency()));
      if(taxesEnabled){
        if(player.hasPermission(Permissions.NOTAX.getNode())){
          player.sendMessage(messageConfig.cfg.getString("WiiPay.TaxExempt").replace("&", "§"));
          if(showDots){
            player.sendMessage(messageConfig.cfg.getString("WiiPay.Line").replace("&","§"));
          }
          // Exempt players leave here with the full salary; their tax is 0, so this matches the
          // final return.
          return salary;
        }
        // Shows the net amount and the configured percentage, e.g. "180.0" and "10.0%".
        player.sendMessage(messageConfig.cfg.getString("WiiPay.TaxMessage").replace("&", "§").replace("%salary%", String.valueOf(salary-tax)).replace("%currency%", wiiPay.getCurrency()).replace("%percentage%",""+wiiPay.getConfig().getDouble("taxes",0D)+"%"));
      }
      if(showDots){
        player.sendMessage(messageConfig.cfg.getString("WiiPay.Line").replace("&","§"));
      }
    }
    // Without taxes the gross salary is paid even though a tax amount was computed above.
    return taxesEnabled ? salary-tax: salary;
  }
  
  /**
   * Print the groups salary.
   * 
   * @param player
   * @param times
   * @return groupSalary
   */
  private double printGroupsSalary(Player player, int times) {
    double totalGroupSalary = 0D;
    String playerName = player.getName();
    String[] groups = getGroups(playerName);
    // Each group the player belongs to adds its own configured salary, so membership in two paid
    // groups pays both.
    for(String groupName : groups) {
      totalGroupSalary += calculateGroupSalary(player, groupName, times);
    }
    return totalGroupSalary;
  }

  /**
   * Calculate group salary.
   * 
   * @param player
   * @param groupName
   * @param times
   * @return groupSalary
   */
  private double calculateGroupSalary(Player player, String groupName,
      int times) {
    // Groups without a salary entry fall back to WiiPay.ZERO_SALARY.
    double groupSalary = getGroupSalary(groupName) * times;
    // Zero amounts produce no payslip line.
    if(showDetails && groupSalary != 0D) {
      player.sendMessage(paymentMessagePrefix(groupSalary, true) + messageConfig.cfg.getString("WiiPay.GroupSalary").replace("&", "§").replace("%currency%",wiiPay.getCurrency()).replace("%groupName%", groupName));
    }
    return groupSalary;
  }

  /**
   * Get the payment message prefix.
   * 
   * @param salary
   * @param includeSalary
   * @return payDirectionMessage
   */
  private String paymentMessagePrefix(double salary, boolean includeSalary) {
    // Positive amounts read "You get 15.0". Zero or negative amounts read "You pay" with the
    // absolute value, e.g. -15 gives "You pay 15.0". includeSalary false omits the number, for
    // templates that print it themselves.
    String messagePrefix = ChatColor.GOLD + "You ";
    if(salary > 0D) {
      messagePrefix += "get " + ChatColor.GREEN + 
          ( includeSalary ? salary : "");
    } else {
      messagePrefix += "pay " + ChatColor.RED + 
          ( includeSalary ? (salary * -1D) : "");
    }
    return messagePrefix;
  }

  /**
   * Print the private salary.
   * 
   * @param player
   * @param times
   */
  private double printPrivateSalary(Player player, int times) {
    String playerName = player.getName();
    // Private salaries are keyed by player name, so a renamed player loses theirs until the config
    // is updated.
    double privateSalary = getPrivateSalary(playerName) * times;
    if(showDetails && privateSalary != 0D) {
      player.sendMessage(paymentMessagePrefix(privateSalary, true) + messageConfig.cfg.getString("WiiPay.PrivateSalary").replace("&", "§").replace("%currency%",wiiPay.getCurrency()).replace("%player%", playerName));
    }
    return privateSalary;
  }

  /**
   * Print the players online bonus.
   * 
   * @param player
   * @param times
   */
  private double printPlayersOnlineBonus(Player player, int times) {
    // Counts every online player, AFK ones included; e.g. 5 players at 2.0 each with times 1 gives
    // a bonus of 10.0.
    int onlinePlayers = wiiPay.getServer().getOnlinePlayers().size();
    double bonusPerOnlinePlayer = wiiPay.getBonusPerOnlinePlayer();
    double playersOnlineBonus = onlinePlayers * bonusPerOnlinePlayer * times;
    if(showDetails && playersOnlineBonus != 0D) {
      player.sendMessage(paymentMessagePrefix(playersOnlineBonus, false) + messageConfig.cfg.getString("WiiPay.PlayersBonus.1").replace("&", "§").replace("%onlinePlayers%", "" + onlinePlayers).replace("%BonusPerOnlinePlayer%", "" + wiiPay.getBonusPerOnlinePlayer()). replace("%playersOnlineBonus%", ""+playersOnlineBonus).replace("%currency%", wiiPay.getCurrency()));
      player.sendMessage(messageConfig.cfg.getString("WiiPay.PlayersBonus.2").replaceAll("&", "§").replaceAll("%onlinePlayers%", ""+onlinePlayers));
    }
    return playersOnlineBonus;
  }
  
  /**
   * Survival bonus; currently prints nothing and always yields zero.
   * @param player
   * @return salary
   */
  private double printPlayerSurvivalBonus(Player player) {
    double minutesSurvived = 0D;
    double bonusPerMinuteSurvived = 10D;
    double survivalBonus = (minutesSurvived * bonusPerMinuteSurvived);
    if(showDetails) {
    }
    return 0D;
  }
  
  /**
   * Convert minutes to hours and minutes.
   * 
   * @param minutesSurvived
   * @return formattedTimeSurvived
   */
  private String getFormattedTimeSurvived(double minutesSurvived) {
    // The cast applies before the division, so 125.7 becomes 125 and formats as "2h 5m".
    int hours = (int)minutesSurvived / 60;
    int minutes = (int)minutesSurvived % 60;
    return "" + hours + "h " + minutes + "m";
  }
  
  /**
   * Get the group salary.
   * 
   * @param groupName
   * @return groupSalary
   */
  private double getGroupSalary(String groupName) {
    if(WiiPay.verbose)
      logger.info("getGroupSalary is calculating salary for " + groupName + ":");
    // The key is WiiPay's salary and group tags followed by the group name.
    return config.getDouble( WiiPay.CONF_TAG_SALARY + WiiPay.CONF_TAG_GROUP + groupName, WiiPay.ZERO_SALARY );
  }
  
  /**
   * Get the private salary.
   * 
   * @param playerName
   * @return privateSalary
   */
  private double getPrivateSalary(String playerName) {
    if(WiiPay.verbose)
      logger.info("getPrivateSalary is calculating salary for " + playerName + ":");
    return config.getDouble( WiiPay.CONF_TAG_SALARY + WiiPay.CONF_TAG_PLAYER + playerName, WiiPay.ZERO_SALARY );
  }
  
  /**
   * Display a time and date.
   * 
   * @return String
   */
  private String getDisplayDate() {
    // Calendar.MONTH is zero-based, matching this array's indices.
    String[] monthNames = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
    Calendar calendar = Calendar.getInstance();
    String minutes;
    // Only minutes are zero-padded, so 9:05 prints as "9:05" and hours stay unpadded.
    if(calendar.get(Calendar.MINUTE) < 10) {
      minutes = "0"+calendar.get(Calendar.MINUTE);
    } else {
      minutes = String.valueOf(calendar.get(Calendar.MINUTE));
    }
    return monthNames[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.DATE) + " " + calendar.get(Calendar.YEAR) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + minutes;
  }
  
  /**
   * Get the list of a players permission groups.
   * 
   * @param playerName
   * @return String[]
   */
  private String[] getGroups(String playerName) {
    // Any NullPointerException during the lookup leaves this empty array, so the player simply
    // earns no group salary.
    String[] groups = new String[0]; // prepare to return empty list.
    try {
      // empty world name; the player is looked up by exact name.
      groups = permission.getPlayerGroups( "", Bukkit.getPlayerExact( playerName ) ); 
    } catch (java.lang.NullPointerException npe) {}
    return groups;
  }
  
  private void setMoneyFormat() {
    // Two fixed decimals without grouping separators; e.g. 1234.5 formats as "1234.50" in the
    // default locale.
    moneyFormat = NumberFormat.getInstance();
    moneyFormat.setMaximumFractionDigits(2);
    moneyFormat.setMinimumFractionDigits(2);
    moneyFormat.setGroupingUsed(false);
  }

  /**
   * The configured value is a percentage, so taxes 10 multiplies the salary by 0.10.
   */
  private double calculateTaxes(double salary){
    // the tax field holds the last computed amount, so read the configured percentage
    return salary * (config.getDouble("taxes",0D)/100);
  }

} // of class
