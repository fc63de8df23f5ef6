/*
 * End-to-end tests of the WiiPay plug-in: each test may write plugins/WiiPay/config.yml, feeds
 * lines to Console.main through System.in and checks the captured standard output and saved files.
 * Paydays come from the timer, advanced by wait lines at twenty ticks a second, or from /wiipay
 * pay; balance prints every economy account. Each console run builds a new server, economy and
 * plug-in, so balances start at zero, while the config file carries over unless deleted, which
 * happens before every test.
 */
package me.evravan.mrchiller910.wiipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.Before;
import org.junit.Test;

import console.Console;

/** The plug-in as the console starts it: plugin.yml, its main class, onEnable, then lines of input. */
public class WiiPayTest {
    /**
     * Relative to the working directory; the interval, setgroup and setuser tests read the
     * plug-in's saved values here.
     */
    private static final File CONFIG = new File("plugins/WiiPay/config.yml");

    @Before
    public void freshConfig() {
        // Without a config() call, a test then runs on the plug-in's defaults, such as the euro's
        // currency.
        CONFIG.delete();
    }

    private static void config(String yaml) throws Exception {
        // Needed on a first run, before the plug-in has made its folder; writeString creates no
        // parent folders.
        CONFIG.getParentFile().mkdirs();
        Files.writeString(CONFIG.toPath(), yaml);
    }

    private static String printed(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static String console(String... lines) {
        // Set before main reads it; the last line needs no newline, and each test ends with stop
        // so main calls onDisable.
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
        return printed(() -> {
            try {
                Console.main(new String[0]);
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so they are wrapped.
                throw new RuntimeException(e);
            }
        });
    }

    private static String uuid(String player) {
        // The same name-based uuid that Console gives a joined player, so a taxesUUID built here
        // matches that player.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Test
    public void enableWritesFilesAndStartsTheTimerThatDisableCancels() throws Exception {
        File messages = new File("plugins/WiiPay/messages.yml");
        messages.delete();
        config("interval: 2\nsalary:\n  group:\n    admin: 1\n");
        String out = console("join alice admin", "wait 3", "balance", "stop");
        // Two paydays of 1 in the 60 ticks of wait 3 under an interval of 2.
        assertTrue(out.contains("alice 2.0"));
        assertTrue(Files.readString(messages.toPath()).contains("TaxReceive"));
        assertTrue(CONFIG.isFile());
        // Console.main leaves its server as Bukkit's, so these ticks reach the plug-in's
        // scheduler; no output means onDisable cancelled the timer.
        assertEquals("", printed(() -> {
            for (int tick = 0; tick < 100; tick++)
                Bukkit.getServer().getScheduler().tick();
        }));
    }

    @Test
    public void paydayPaysGroupPrivateSalaryAndOnlineBonus() throws Exception {
        config("interval: 5\nbonus-per-player: 1\nsalary:\n  group:\n    admin: 10\n  player:\n    alice: 0.5\n");
        String out = console("join alice admin", "join bob", "wait 1", "balance", "stop");
        assertTrue(out.contains("[alice]  gameserver.example payslip for  alice"));
        assertTrue(out.contains("[alice] You get 10.0euro's for being a admin"));
        assertTrue(out.contains("[alice] You get 0.5 euro's for being a alice!"));
        assertTrue(out.contains("[bob] Because there are 2 players online!"));
        assertTrue(out.contains("[alice] Total salary: 12.5 euro's"));
        // 12.5 = 10 for admin + 0.5 private + 2 players online × 1 bonus; bob gets only the 2
        // bonus; the payday came within one second despite interval 5.
        assertTrue(out.contains("alice 12.5\nbob 2.0\n"));
        config("currency: $\nbonus-per-player: 1\nsalary:\n  group:\n    admin: 10\n  player:\n    alice: 0.5\n");
        out = console("join alice admin", "/wiipay pay", "balance", "stop");
        assertTrue(out.contains("[alice] You get 10.0$ for being a admin"));
        assertTrue(out.contains("[alice] You get 0.5 $ for being a alice!"));
        assertTrue(out.contains("= 1.0  $ Popularity bonus"));
        // A new console run starts a new economy: alone, alice gets 10 + 0.5 + 1 = 11.5, not a
        // running total.
        assertTrue(out.contains("alice 11.5"));
    }

    @Test
    public void negativeTotalIsWithdrawn() {
        String out = console("join bob", "/wiipay setuser bob -4", "/wiipay pay", "balance", "stop");
        assertTrue(out.contains("[bob] You pay 4.0 euro's for being a bob!"));
        // A total of -4 is withdrawn, leaving the balance below zero.
        assertTrue(out.contains("bob -4.0"));
    }

    @Test
    public void taxesAreWithheldExceptForNotaxAndPaidToTheHolderOncePerPayday() throws Exception {
        config("interval: 1\ntaxesEnabled: true\ntaxes: 50\ntaxesUUID: " + uuid("carol") + "\nsalary:\n  group:\n    admin: 10\n");
        String out = console("join alice admin", "join bob admin", "perm bob wiipay.notax", "join carol", "wait 2",
                "balance", "stop");
        assertTrue(out.contains("[alice] Total salary after Taxes: 5.0 euro's (50.0%)"));
        assertTrue(out.contains("[bob] You are exempt from paying taxes."));
        assertTrue(out.contains("[carol] You have received 5.0 euro's in taxes from 3 players"));
        // Two paydays: alice keeps 5 of 10 each day, giving 10; bob is exempt, 20; carol, holding
        // the taxes, gets alice's withheld 5 each day, 10.
        assertTrue(out.contains("alice 10.0\nbob 20.0\ncarol 10.0\n"));
    }

    @Test
    public void taxesAreTheSameWithoutAPayslip() throws Exception {
        config("show-payslip: false\ntaxesEnabled: true\ntaxes: 10\ntaxesUUID: " + uuid("bob") + "\nsalary:\n  group:\n    admin: 50\n");
        String out = console("join alice admin", "join carol admin", "perm carol wiipay.notax", "join bob",
                "/wiipay pay", "balance", "stop");
        // One payday: alice keeps 45 of 50, carol is exempt with 50, and bob receives alice's 10%,
        // 5.
        assertTrue(out.contains("alice 45.0\ncarol 50.0\nbob 5.0\n"));
    }

    @Test
    public void afkPlayersAreSkippedWhenEnabled() throws Exception {
        config("Enable-Essentials-AFK: true\nsalary:\n  group:\n    admin: 10\n");
        String out = console("join alice admin", "join bob admin", "afk bob", "/wiipay pay", "balance", "stop");
        assertTrue(out.contains("[bob] You are AFK so you didn't get paid."));
        assertTrue(out.contains("alice 10.0\n"));
        // The AFK toggle leaves bob unpaid for the payday.
        assertFalse(out.contains("bob 10.0"));
    }

    @Test
    public void payRunsThatManyPaydays() {
        String out = console("join alice admin", "/wiipay setgroup admin 2", "/wiipay pay 3", "balance", "stop");
        assertTrue(out.contains("[alice] You get 3 WiiPay Days!"));
        assertTrue(out.contains("[alice] You get 6.0euro's for being a admin"));
        // Three days at 2 are paid as one sum, 6.0, with a single group line.
        assertTrue(out.contains("alice 6.0"));
    }

    @Test
    public void payAnswersBadDayCountsAndRunsOneDayWithout() {
        String out = console("join alice admin", "/wiipay setgroup admin 2", "/wiipay pay x", "/wiipay pay 0",
                "/wiipay pay", "balance", "stop");
        assertTrue(out.contains("number of paydays must be a valid number x is not a valid number;"));
        assertTrue(out.contains("You cannot execute less than one wiipay day."));
        assertTrue(out.contains("[console] [WiiPay] Starting one wiipay day by command."));
        // Neither bad count paid anything: only the bare pay's one day, 2.0.
        assertTrue(out.contains("alice 2.0"));
    }

    @Test
    public void intervalIsSavedAndRestartsTheTimer() throws Exception {
        String out = console("join alice admin", "/wiipay setgroup admin 1", "wait 1", "/wiipay interval 2",
                "wait 1", "wait 2", "balance", "stop");
        assertTrue(out.contains("Payment interval has been set to 2 seconds."));
        // Three paydays of 1 in all; the interval change restarts the timer partway through the 60
        // ticks and saves interval 2.
        assertTrue(out.contains("alice 3.0"));
        assertTrue(Files.readString(CONFIG.toPath()).contains("interval: 2"));
    }

    @Test
    public void intervalBelowOneDisablesTheTimerAndBadInputIsAnswered() {
        String out = console("join alice admin", "/wiipay setgroup admin 1", "/wiipay interval 0", "wait 1",
                "/wiipay interval x", "/wiipay interval", "balance", "stop");
        assertTrue(out.contains("Interval of 0 and lower disables wiipay. Disabling wiipay."));
        assertTrue(out.contains("interval must be in seconds."));
        assertTrue(out.contains("the right syntax is /wiipay setinterval <pay interval in seconds>"));
        // No tick runs before interval 0 stops the timer, so alice is never paid.
        assertFalse(out.contains("alice 1.0"));
    }

    @Test
    public void setgroupSavesTheSalaryOfAnExistingGroup() throws Exception {
        String out = console("join alice admin", "/wiipay setgroup admin 5", "stop");
        assertTrue(out.contains("Salary for group admin set to 5.0"));
        assertTrue(Files.readString(CONFIG.toPath()).contains("group:\n    admin: 5.0"));
    }

    @Test
    public void setgroupAnswersUnknownGroupBadAmountAndMissingArguments() {
        String out = console("join alice admin", "/wiipay setgroup nobody 5", "/wiipay setgroup admin x",
                "/wiipay setgroup admin", "stop");
        // No player joined in nobody, so that group is unknown.
        assertTrue(out.contains("The group nobody does not exist."));
        assertTrue(out.contains("pay amount must be a valid number.  x is not a valid number;"));
        assertTrue(out.contains("the right syntax is /wiipay setgroup <groupname> <amount>"));
    }

    @Test
    public void setuserSavesThePlayerSalary() throws Exception {
        // bob never joined; a player salary needs no online player.
        String out = console("/wiipay setuser bob 3", "stop");
        assertTrue(out.contains("Salary for player bob set to 3.0"));
        assertTrue(Files.readString(CONFIG.toPath()).contains("player:\n    bob: 3.0"));
    }

    @Test
    public void setuserAnswersBadAmountAndMissingArguments() {
        String out = console("/wiipay setuser bob x", "/wiipay setuser bob", "stop");
        assertTrue(out.contains("pay amount must be a valid number.  x is not a valid number;"));
        assertTrue(out.contains("the right syntax is /wiipay setuser <playername> <amount>"));
    }

    @Test
    public void showListsTheSendersGroups() {
        String out = console("join alice admin vip", "perm alice wiipay.admin", "alice /wiipay show", "stop");
        assertTrue(out.contains("[alice] [WiiPay] player aliceis in groups [admin, vip]"));
    }

    @Test
    public void listShowsEachGroupWithASalary() {
        String out = console("join alice admin", "join bob vip", "/wiipay setgroup admin 10", "/wiipay list", "stop");
        // The line ends right after admin: vip has no salary, so it is not listed.
        assertTrue(out.contains("[console] [WiiPay] admin=10.0 \n"));
    }

    @Test
    public void reloadReadsTheConfigAndRestartsTheTimer() {
        String out = console("join alice admin", "/wiipay setgroup admin 1", "/wiipay interval 0",
                "/wiipay reload", "wait 1", "balance", "stop");
        assertTrue(out.contains("You have reloaded the config!"));
        // After reload, the timer pays again within one second, though interval 0 had stopped it.
        assertTrue(out.contains("alice 1.0"));
    }

    @Test
    public void gateAnswersNoPermissionUnknownSubcommandAndNoArgument() {
        // Player permissions match nodes exactly, so alice passes the gate holding the literal
        // node wiipay.*; a bare /wiipay gets the usage, sent when onCommand returns false.
        String out = console("join bob", "join alice", "perm alice wiipay.*", "bob /wiipay list",
                "alice /wiipay foo", "/wiipay", "stop");
        assertTrue(out.contains("[bob] [WiiPay] You have no permission to set the wiipay settings."));
        assertTrue(out.contains("[alice] [WiiPay] foois not a valid wiipay subcommand."));
        assertTrue(out.contains("[console] /wiipay pay [days]|interval <seconds>|"));
    }

    @Test
    public void tabCompletesSubcommandsByNodeAndTheirArguments() {
        // The trailing space leaves an empty last argument, since tab splits with a limit of -1;
        // bob, with no nodes, gets only help.
        String out = console("join alice admin", "join bob vip", "perm alice wiipay.pay", "perm alice wiipay.setgroup",
                "perm alice wiipay.setuser", "perm alice wiipay.interval", "tab alice /wiipay ", "tab bob /wiipay ",
                "tab alice /wiipay pay ", "tab alice /wiipay setgroup ", "tab alice /wiipay setuser ", "stop");
        // pay suggests 1 to 9, setgroup the known groups, setuser the online players.
        assertTrue(out.contains("[pay, setgroup, setuser, interval, help]\n[help]\n[1, 2, 3, 4, 5, 6, 7, 8, 9]\n"
                + "[admin, vip]\n[alice, bob]\n"));
    }
}
