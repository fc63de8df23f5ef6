/*
 * Owns the plugin's message file, plugins/WiiPay/messages.yml, as a shared static
 * FileConfiguration that other classes read placeholder templates from. The file is loaded when
 * this class is first used. initConfig then writes a complete default file only if none exists
 * yet. Callers replace the %name% placeholders and turn '&' into '§' themselves.
 */
package me.evravan.mrchiller910.wiipay.config;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class messageConfig {

	/**
	 * Relative path, resolved against the server's working directory rather than the plugin's data
	 * folder.
	 */
	public static File config = new File("plugins/WiiPay", "messages.yml");
	/**
	 * Loaded at class initialization, so it holds an empty configuration when the file is absent
	 * until initConfig adds defaults.
	 */
	public static FileConfiguration cfg = YamlConfiguration.loadConfiguration(config);

	public static void initConfig() {

		// An existing file gets no defaults registered, so a key deleted from it makes getString
		// return null for that key.
		if(!config.exists()) {
			// copyDefaults makes the following save write every default below into the new file.
			cfg.options().copyDefaults(true);
			// This key is a note for whoever edits the file and is stored like any other entry.
			cfg.addDefault("There are some parameters please don't delete anything in the '% %', the Plugin needs this for example", "%times%");
			cfg.addDefault("WiiPay.Line", "&e&m-----------------------------------------");
			cfg.addDefault("WiiPay.Currency", "euro");
			cfg.addDefault("WiiPay.PaySuccesMessage","It\'s Wii Pay Day.");
			cfg.addDefault("WiiPay.PayMessage.1","You get &a%times% &6WiiPay Days!");
			cfg.addDefault("WiiPay.PayMessage.2","&a %serverName% &7payslip for &a %playerName%");
			cfg.addDefault("WiiPay.SalaryMessage","&6Total salary: %salary% &6%currency%"); 
			cfg.addDefault("WiiPay.TaxMessage","&6Total salary after Taxes: %salary% &6%currency% (%percentage%)"); 
			cfg.addDefault("WiiPay.TaxExempt","&6You are exempt from paying taxes.");
			cfg.addDefault("WiiPay.TaxReceive","&6You have received %salary% &6%currency% in taxes from %players% players");
			cfg.addDefault("WiiPay.GroupSalary","&6%currency% for being a &a%groupName%");
			cfg.addDefault("WiiPay.SurvivalBonus","&6You get &a%minutesSurvived% x %bonusPerMinuteSurvived% = %survivalBonus%&6 %currency% Survival Bonus");
			cfg.addDefault("WiiPay.OnlineBonus","&6Because you have been online and did not die for &a %minutesSurvived% &6seconds!");
			cfg.addDefault("WiiPay.PlayersBonus.1","%onlinePlayers% x + %BonusPerOnlinePlayer% = %playersOnlineBonus% &6 %currency% Popularity bonus");
			cfg.addDefault("WiiPay.PlayersBonus.2","&6Because there are&a %onlinePlayers% &6players online!");
			cfg.addDefault("WiiPay.PrivateSalary","&6 %currency% for being a &a%player%&6!");
			cfg.addDefault("WiiPay.noPermission","You have no permission to set the wiipay settings.");
			cfg.addDefault("WiiPay.noSubCommand","is not a valid wiipay subcommand. valid commands are: /wiipay interval|setgroup|setuser|list");
			cfg.addDefault("WiiPay.rightSyntax","the right syntax is /wiipay setinterval <pay interval in seconds>");
			cfg.addDefault("WiiPay.interval","interval must be in seconds.");
			cfg.addDefault("WiiPay.disableWiiPay","Interval of 0 and lower disables wiipay. Disabling wiipay.");
			cfg.addDefault("WiiPay.intervalSet","Payment interval has been set to %interval% seconds.");
			cfg.addDefault("WiiPay.AFKMessage", "You are AFK so you didn't get paid.");
			cfg.addDefault("WiiPay.ChangedTaxes", "You have changed the taxes to %taxes%");
			// A failed save is only printed; the defaults stay in memory, so messages still work
			// for this run.
			try {
				cfg.save(messageConfig.config);
			} catch(IOException e) {
				e.printStackTrace();
			}
			
		}
	}
}
