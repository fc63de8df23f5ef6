package me.evravan.mrchiller910.wiipay.manager;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.logging.Logger;

import me.evravan.mrchiller910.wiipay.WiiPay;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public final class Payer implements Runnable{
	 // Wiipay Message Configuration
	private static final String PAY_SUCCES_PLAYER_MESSAGE = messageConfig.cfg.getString("WiiPay.PaySuccesMessage");
 
 	private Economy economy;
	private Server server;
	private Logger logger;
	private Permission permission;
	private FileConfiguration config;
	private WiiPay wiiPay;
	
	private boolean showPayslip;
	private boolean showDetails;
	
	private NumberFormat moneyFormat;
	
	public static ArrayList<Player> isAFK = new ArrayList<Player>();

	private boolean showDots;
	private boolean showDate;
	private Essentials essentials = (Essentials) Bukkit.getServer().getPluginManager().getPlugin("Essentials");
	  
	public Payer(WiiPay wiiPay){
		this.wiiPay = wiiPay;
		
		economy = WiiPay.getEconomy();
		server  = wiiPay.getServer();
		logger  = wiiPay.getLogger();
		
		permission = wiiPay.getPermission();
		config = wiiPay.getConfig();
		showPayslip = config.getBoolean("show-payslip", true);
		showDetails = showPayslip && config.getBoolean("show-details", true);
		showDots = config.getBoolean("showDots", true);
		showDate = config.getBoolean("showDate", true);
		setMoneyFormat();
	}


	@Override
	public void run() {
		payAllOnlinePlayers();
	}

	public synchronized void payAllOnlinePlayers(){
		payAllOnlinePlayers(1);
	}
	
	public synchronized void payAllOnlinePlayers(int times){
		logger.info("starting to pay players.");
		Collection <? extends Player> onlinePlayers = server.getOnlinePlayers();
		wiiPay.reloadConfig();
		this.config = wiiPay.getConfig();
		int count = 0;
		int isAFK = 0;
		for(Player player : onlinePlayers){
			if (WiiPay.afkEnable == true)
			{
			User pd = essentials.getUser(player);
			if (pd.isAfk() == true)
			{
				player.sendMessage(messageConfig.cfg.getString("WiiPay.AFKMessage"));
				isAFK = isAFK + 1;
			}
			else
			{
			   payPlayer(player, times);
			   count = count + 1;
			}
			}
			else
			{
				payPlayer(player, times);
				count = count + 1;
			}
		}
		logger.info("processed payment of "+ count +" players");
		logger.info(isAFK + " are AFK!");
	}
	
	private void payPlayer(Player player, int times){
		String playerName = player.getName();
		double salary = calculateAndPrintPlayerSalary(player, times);
		if(salary >= 0){
			economy.depositPlayer(playerName,salary);
		}else{
			economy.withdrawPlayer(playerName, salary*-1);
		}
		logger.info("paid player "+playerName+" "+salary);
	}
	
	private double calculateAndPrintPlayerSalary(Player player, int times){
		String playerName = player.getName();
		logger.info("calculatePlayerSalary is calculating salary for " + playerName);
		double salary = 0;
		if(showPayslip){
			String message = messageConfig.cfg.getString("WiiPay.PaySuccesMessage");
			if (times > 1){
				String timesText = String.valueOf(times);
				message = messageConfig.cfg.getString("WiiPay.PayMessage.1").replaceAll("&","§").replaceAll("%times%",timesText);
			}
			if(showDate){
				player.sendMessage(ChatColor.GOLD + message+ " " 
			     + ChatColor.DARK_GREEN + getDisplayDate());
			}
			if (showDots) { player.sendMessage(ChatColor.YELLOW + "-----------------------------------------"); }
			player.sendMessage(
			"" + messageConfig.cfg.getString("WiiPay.PayMessage.2").replaceAll("&","§")
			.replaceAll("%serverName%", wiiPay.getServerName())
			.replaceAll("%playerName%", playerName));
			if(showDots) { player.sendMessage(ChatColor.YELLOW + "-----------------------------------------"); }	
		}
		 
		double groupSalary = printGroupsSalary(player, times);
		salary = groupSalary;
		 
		double privateSalary = printPrivateSalary(player, times);
		salary = salary + privateSalary;
		 
		double playersOnlineBonus = printPlayersOnlineBonus(player, times);
		salary = salary + playersOnlineBonus;
		 
		if(showPayslip){
			String salaryText = String.valueOf(salary);
			if(showDots) { player.sendMessage(ChatColor.YELLOW + "-----------------------------------------"); }	
			player.sendMessage(
			"" + messageConfig.cfg.getString("WiiPay.TaxMessage").replaceAll("&","§")
			.replaceAll("%salary%", salaryText)
			.replace("%currency%", wiiPay.getCurrency()));		
			if (showDots) 
			{ 
				player.sendMessage(ChatColor.YELLOW + "-----------------------------------------"); 
			}
			
		}
		 
		return salary;
	}
	
	private double printGroupsSalary(Player player, int times){
		String playerName = player.getName();
		String[] groups = getGroups(playerName);
		double totalGroupSalary=0;
		for(String groupName : groups){
			double groupSalary = calculateGroupSalary(player, groupName,times);
			totalGroupSalary = totalGroupSalary + groupSalary;
		}
		return totalGroupSalary;
	}
	
	private double calculateGroupSalary(Player player, String groupName, int times){
		double groupSalary = getGroupSalary(groupName)*times;
		if(showDetails && groupSalary != 0){	
		   player.sendMessage(paymentMessagePrefix(groupSalary,true) + 
		   messageConfig.cfg.getString("WiiPay.GroupSalary")
		   .replaceAll("&","§")
	       .replace("%currency%", wiiPay.getCurrency())
		   .replaceAll("%groupName%", groupName));
		}
		return groupSalary;
	}
	
	private String paymentMessagePrefix(double salary, boolean includeSalary){
		String messagePrefix = ChatColor.GOLD + "You ";
		if (salary > 0) {
			messagePrefix = messagePrefix + "get " + ChatColor.GREEN + (includeSalary ? salary : "");
		}else{
			messagePrefix = messagePrefix + "pay " + ChatColor.RED   + (includeSalary ? salary * -1: "");
		}
		return messagePrefix;
	}

	private double printPrivateSalary(Player player, int times){
		String playerName = player.getName();
		double privateSalary = getPrivateSalary(playerName)*times;
		if(showDetails && privateSalary != 0){
			player.sendMessage(paymentMessagePrefix(privateSalary,true) 
			+ messageConfig.cfg.getString("WiiPay.PrivateSalary")
			.replaceAll("&","§")
			.replace("%currency%", wiiPay.getCurrency())
			.replaceAll("%player%", playerName));
		}
		return privateSalary;
	}
	
	private double printPlayersOnlineBonus(Player player, int times){
		int onlinePlayers = wiiPay.getServer().getOnlinePlayers().size();
		double playersOnlineBonus = onlinePlayers * wiiPay.getBonusPerOnlinePlayer()*times;
		if(showDetails && playersOnlineBonus != 0){
			player.sendMessage(paymentMessagePrefix(playersOnlineBonus,false) + 
				messageConfig.cfg.getString("WiiPay.PlayersBonus.1").replaceAll("&","§")
				.replaceAll("%onlinePlayers%", onlinePlayers+"")
				.replaceAll("%BonusPerOnlinePlayer%",wiiPay.getBonusPerOnlinePlayer()+"")
				.replaceAll("%playersOnlineBonus%", playersOnlineBonus+"")
				.replace("%currency%", wiiPay.getCurrency()));
			player.sendMessage(
				messageConfig.cfg.getString("WiiPay.PlayersBonus.2")
				.replaceAll("&","§")
				.replaceAll("%onlinePlayers%",  onlinePlayers+"")
			);
		}
		return playersOnlineBonus;
	}
	
	private double printPlayerSurvivalBonus(Player player){
		// survival time is not tracked, so this bonus is always zero
		double minutesSurvived = 0;
		double bonusPerMinuteSurvived = 10;
		double survivalBonus = minutesSurvived*bonusPerMinuteSurvived;
		if(showDetails && survivalBonus != 0){
			player.sendMessage(messageConfig.cfg.getString("WiiPay.SurvivalBonus").replaceAll("&","§").replaceAll("%currency%", wiiPay.getCurrency())
					.replace("%minutesSurvived%", minutesSurvived+"")
					.replaceAll("%bonusPerMinuteSurvived%",bonusPerMinuteSurvived+"")
					.replaceAll("%survivalBonus%", survivalBonus+"")
			);
			player.sendMessage(
				messageConfig.cfg.getString("WiiPay.OnlineBonus").replaceAll("&","§")
				.replaceAll("%minutesSurvived%",  getFormattedTimeSurvived(minutesSurvived) )
			);
		}
		return survivalBonus;
	}
	
	private String getFormattedTimeSurvived(double minutesSurvived){
		int hours = (int) minutesSurvived/60;
		int minutes = (int) minutesSurvived%60;
		return hours+"h "+ minutes+"m";
	}
	
	private double getGroupSalary(String groupName){
		logger.info("getGroupSalary is calculating salary for "+groupName+":");
		return config.getDouble(WiiPay.CONF_TAG_SALARY+WiiPay.CONF_TAG_GROUP+groupName,WiiPay.ZERO_SALARY);
	}

	private double getPrivateSalary(String playerName){
		logger.info("getPrivateSalary is calculating salary for "+playerName+":");
		return config.getDouble(WiiPay.CONF_TAG_SALARY+WiiPay.CONF_TAG_PLAYER+playerName,WiiPay.ZERO_SALARY);
	}
	
	 private String getDisplayDate() {
         String[] currentmonthName = {"January","February","March","April",
                               "May","June","July","August","September",
                               "October","November","December"};
         Calendar calendar = Calendar.getInstance();
         String minutes="";
         if(calendar.get(Calendar.MINUTE)==0||calendar.get(Calendar.MINUTE)==1||calendar.get(Calendar.MINUTE)==2||calendar.get(Calendar.MINUTE)==3||calendar.get(Calendar.MINUTE)==4||calendar.get(Calendar.MINUTE)==5||calendar.get(Calendar.MINUTE)==6||calendar.get(Calendar.MINUTE)==7||calendar.get(Calendar.MINUTE)==8||calendar.get(Calendar.MINUTE)==9){
        	 minutes = "0"+calendar.get(Calendar.MINUTE);
         }else{
        	 minutes = calendar.get(Calendar.MINUTE)+"";
         }		   
         return (currentmonthName[calendar.get(Calendar.MONTH)]) +
                 " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.YEAR) 
                 + " " +
                 calendar.get(Calendar.HOUR_OF_DAY) + ":" + minutes  ;
    }
	 
	 private String[] getGroups(String playerName){
		 String[] groups= new String[0];
		 try{
			 groups = permission.getPlayerGroups("", playerName);
		 }catch(NullPointerException ex){
		 }
		return groups;
	 }
	 
	  private void setMoneyFormat() {
	    this.moneyFormat = NumberFormat.getInstance();
	    this.moneyFormat.setMaximumFractionDigits(2);
	    this.moneyFormat.setMinimumFractionDigits(2);
	    this.moneyFormat.setGroupingUsed(false);
	  }
}
