package me.evravan.wiipay;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Runs a pay day. For each online player it sums group salaries, the private salary and the
 * online-player bonus, then deposits or withdraws the total.
 */
final class Payer implements Runnable {
	
	private static final String PAY_SUCCES_PLAYER_MESSAGE = "It's We Pay Day.";
	
	private Economy economy;
	private Server server;
	private Logger logger;
	private Permission permission;
	private FileConfiguration config;
	private WiiPay wiiPay;

	private boolean showPayslip;
	private boolean showDetails;
	
	private NumberFormat moneyFormat;
	
	
	/**
	 * Creates Payer.
	 * @param wiiPay plugin instance supplying economy, permissions and configuration
	 */
	public Payer(WiiPay wiiPay) {
		this.wiiPay = wiiPay;
		economy = WiiPay.getEconomy();
		server = wiiPay.getServer();
		logger = wiiPay.getLogger();
		permission = wiiPay.getPermission();
		config = wiiPay.getConfig();
		
		showPayslip = config.getBoolean("show-payslip", true);
		// Details are only shown when the payslip is, so detail lines never appear without the
		// header and footer.
		showDetails = (showPayslip && config.getBoolean("show-details", true));
		
		setMoneyFormat();
		
	}

	/**
	 * Called at pay day.
	 */
	@Override
	public void run() {
		payAllOnlinePlayers();
	}
	
	/**
	 * Pays all online players their salary once.
	 */
	public synchronized void payAllOnlinePlayers() {
		payAllOnlinePlayers(1);
	}
	
	/**
	 * Pays all online players their salary the given number of times.
	 * @param times multiplier for the salary; negative values take from players.
	 */
	public synchronized void payAllOnlinePlayers(int times) {
		logger.info("starting to pay players.");
		
		// The list of players to pay is taken once. The online bonus asks the server for the count
		// again for each player.
		final Player[] onlinePlayers = server.getOnlinePlayers();
		
		// The config is reloaded on every run so salary edits apply without a restart, but
		// showPayslip and showDetails keep the values read in the constructor.
		wiiPay.reloadConfig();
		config = wiiPay.getConfig();
		
		int count = 0;
		for (Player player : onlinePlayers) {
			payPlayer(player, times);
			count++;
		}
		
		logger.info("processed payment of " + count + " players");
	}
	
	private void payPlayer(Player player, int times) {
		final String playerName = player.getName();
		final double salary = calculateAndPrintPlayerSalary(player, times); 
		
		if(salary >= 0) {
			economy.depositPlayer(playerName, salary);
		} else {
			// withdrawPlayer is given a positive amount, so a negative salary is flipped. A salary
			// of exactly 0 goes to the deposit branch.
			economy.withdrawPlayer(playerName, salary * -1);
		}
		
		logger.info("paid player " + playerName +" " +salary);
	}
	
	/**
	 * Calculates the player's salary and shows the payslip.
	 * @param player - Player being paid.
	 * @param times - Multiplier for the income if there was a server command to enforce the pay day.
	 * @return Amount of money earned by the player.
	 */
	private double calculateAndPrintPlayerSalary(Player player, int times) {
		final String playerName = player.getName();
		
		logger.info("calculatePlayerSalary is calculating salary for " + playerName);
		double salary = 0d;
		
		// payslip header
		if(showPayslip) {
			String message = PAY_SUCCES_PLAYER_MESSAGE;
			// The multi-day wording is used only when times is above 1. Times of 1, 0 or below get
			// the standard message.
			if(times > 1) {
				message = "You get " + ChatColor.GREEN + times + ChatColor.GOLD + " WiiPay Days!";
			}
			player.sendMessage(ChatColor.GOLD + message + " " + ChatColor.DARK_GREEN + getDisplayDate());
			player.sendMessage(ChatColor.YELLOW + "-----------------------------------------");
			player.sendMessage(ChatColor.GREEN + wiiPay.getServerName() + ChatColor.GRAY + " payslip for " + ChatColor.GREEN + playerName);
			player.sendMessage(ChatColor.YELLOW + "-----------------------------------------");
		}

		// payslip body
		salary = printGroupsSalary(player, times);
		salary += printPrivateSalary(player, times);
		salary += printPlayersOnlineBonus(player, times);
		
		// payslip footer
		if(showPayslip) {
			player.sendMessage(ChatColor.YELLOW + "-----------------------------------------");
			// Only a positive total is shown green. Zero and negative totals are red.
			player.sendMessage(ChatColor.GOLD + "Total salary: " + (salary > 0 ? ChatColor.GREEN : ChatColor.RED) + moneyFormat.format(salary) + ChatColor.GOLD + " " + wiiPay.getCurrency() + " " + ChatColor.GREEN + " Tax Free");
			player.sendMessage(ChatColor.YELLOW + "-----------------------------------------");
		}

		return salary;
	}
	
	/**
	 * Calculates player's salary according to his/her groups.
	 * @param player - Player that is being paid.
	 * @param times - Multiplier for the income if there was a server command to enforce the pay day.
	 * @return Amount of given user's salary from his/her groups.
	 */
	private double printGroupsSalary(Player player, int times) {
		final String playerName = player.getName();
		final String[] groups = getGroups(playerName);
		double salary = 0d;
		
		for(String group : groups) {
			salary += calculateGroupSalary(player, group, times);
		} 
		
		return salary;
	}
	
	/**
	 * Handles calculation of single group salary. 
	 * @param player - Player that is being paid.
	 * @param group - Group name.
	 * @param times - Salary multiplier.
	 * @return Group salary multiplied by times.
	 */
	private double calculateGroupSalary(Player player, String group, int times) {
		// The group rate is scaled by times, so 50 with times 3 gives 150, and a negative times
		// gives a charge.
		double salary = getGroupSalary(group) * times;

		if(showDetails && salary != 0) {
			player.sendMessage(paymentMessagePrefix(salary, true) + ChatColor.GOLD + " " + wiiPay.getCurrency() + " " + ChatColor.GOLD + "for being a " + ChatColor.GREEN + group);
		}
		
		return salary;
	}
	
	/**
	 * Returns common prefix for displaying payslip.
	 * @param salary - Amount being paid or taken.
	 * @param includeSalary - Whether to append the absolute amount.
	 * @return Message prefix.
	 */
	private String paymentMessagePrefix(double salary, boolean includeSalary) {
		String messagePrefix = ChatColor.GOLD + "You ";
		// A salary of 0 falls into the "pay" branch. Callers only build this prefix for non-zero
		// amounts.
		if(salary > 0) {
			messagePrefix += "get " + ChatColor.GREEN + (includeSalary ? salary : "");
		} else {
			messagePrefix += "pay " + ChatColor.RED + (includeSalary ? salary * -1 : "");
		}
		return messagePrefix;
	}
	
	/**
	 * Checks if the player has a private salary and returns it. If he hasn't - returns 0.
	 * @param player - Player being paid.
	 * @param times - Multiplier for the income if there was a server command to enforce the pay day.
	 * @return Player private salary multiplied by times. If player has no salary - returns 0.
	 */
	private double printPrivateSalary(Player player, int times) {
		final String playerName = player.getName();
		final double salary = getPrivateSalary(playerName) * times;
		
		if(showDetails && (salary != 0)) {
			player.sendMessage(paymentMessagePrefix(salary, true) + ChatColor.GOLD + " " + wiiPay.getCurrency() + " " + ChatColor.GOLD + "for being a " + ChatColor.GREEN + playerName + "!");
		} 

		return salary;
	}
	
	/**
	 * Pay player a bonus (or tax) for each player online.
	 * @param player - Player being paid.
	 * @param times - Bonus multiplier.
	 * @return Bonus amount.
	 */
	private double printPlayersOnlineBonus(Player player, int times) {
		final int playersOnline = wiiPay.getServer().getOnlinePlayers().length;
		// For example, 4 players online, a bonus of 2.5 and times 1 give 10. A negative bonus or
		// times makes this a charge.
		final double salary = playersOnline * wiiPay.getBonusPerOnlinePlayer() * times;
		if(showDetails && (salary != 0)) {
			player.sendMessage(paymentMessagePrefix(salary, false) + playersOnline + " x " + wiiPay.getBonusPerOnlinePlayer() + " = " + salary + ChatColor.GOLD + " " + wiiPay.getCurrency() + " Popularity bonus");
			player.sendMessage(ChatColor.GOLD + "because there are " + ChatColor.GREEN + playersOnline + ChatColor.GOLD + " players online!");;
		}
		return salary;
	}
	
	/**
	 * Pay player a bonus for the time lived.
	 * @param player - Player being paid.
	 * @return Bonus amount.
	 */
	private double printPlayerSurvivalBonus(Player player) {
		final double minutesSurvived = player.getTicksLived() / 20 / 60;
		final double bonusPerMinuteSurvived = 10.0f;
		final double salary = minutesSurvived * bonusPerMinuteSurvived;
		
		if(showDetails && salary != 0) {
			player.sendMessage(ChatColor.GOLD + "You get " + ChatColor.GREEN + minutesSurvived + " x " + bonusPerMinuteSurvived + " = " + salary + ChatColor.GOLD + " " + wiiPay.getCurrency() + " Survival Bonus");
			player.sendMessage(ChatColor.GOLD + "Because you have been online and did not die for " + ChatColor.GREEN + getFormattedTimeSurvived(minutesSurvived) + ChatColor.GOLD + " seconds!");
		}
		return salary;
	}
	
	/**
	 * Takes minutes survived and returns a readable '2h 12m'
	 * @param minutesSurvived - Minutes survived.
	 * @return Formatted time.
	 */
	private String getFormattedTimeSurvived(double minutesSurvived) {
		// The casts drop fractions. For example, 132 minutes gives "2h 12m".
		final int hours = (int)minutesSurvived / 60;
		final int minutes = (int)(minutesSurvived) % 60;
		return hours + "h " + minutes + "m";
	}
	
	/**
	 * Checks if group has a salary and returns it. If group salary is not set - returns 0.
	 * @param groupName - Group's name.
	 * @return Group salary or 0.
	 */
	private double getGroupSalary(String groupName) {
		logger.info("getGroupSalary is calculating salary for " + groupName + ":");
		// Read from "salary.group.<group>". A missing key gives 0, so unlisted groups add nothing.
		return config.getDouble("salary.group." + groupName, 0d);
	}
	
	/**
	 * Checks if the player has a private salary and returns it. If he hasn't - returns 0.
	 * @param playerName - Player's name.
	 * @return Player's private salary or 0.
	 */
	private double getPrivateSalary(String playerName) {
		logger.info("getPrivateSalary is calculating salary for " + playerName + ":");
		// Read from "salary.player.<name>". A missing key gives 0.
		return config.getDouble("salary.player." + playerName, 0d);
	}

	/**
	 * Returns a display date for payslip.
	 * @return Current date and time.
	 */
	private String getDisplayDate() {
		final String [] currentmonthName = {"January", "February",
				"March", "April", "May", "June", "July",
				"August", "September", "October", "November",
		"December"};
	
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so it indexes the name array directly.
		return currentmonthName[calendar.get(Calendar.MONTH)]  + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.YEAR) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE); 
	}
	
	/**
	 * Returns User's groups as an array of Strings. If the lookup fails returns an empty array.
	 * @param name - Player's name
	 * @return - Player's groups String array.
	 */
	private String[] getGroups(String name) {
		String[] groups = {};
	
		try {
			// The cast picks the overload taking a world name; a null world is passed. A
			// NullPointerException leaves the empty array, so the player gets no group salary.
			groups = permission.getPlayerGroups((String) null, name);
		} catch (NullPointerException e) {
			//do nothing - user has no groups
		}
		return groups;
	}
	
	/**
	 * Sets the money display format, for proper formatting of pay slip messages. 
	 */
	private void setMoneyFormat() {
		// Uses the default locale with exactly two decimals and no grouping, so 1234.5 shows as
		// "1234.50", with the locale's decimal separator.
		moneyFormat = NumberFormat.getInstance();		
		moneyFormat.setMaximumFractionDigits(2);
		moneyFormat.setMinimumFractionDigits(2);
		moneyFormat.setGroupingUsed(false);
	}
	
}
