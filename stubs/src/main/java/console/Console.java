// Stand-in for the Minecraft server and its console: loads the plug-in from plugin.yml as a server would,
// with stand-in Vault providers and Essentials, then reads the lines the README lists from standard input.
package console;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Console {
    private static final CommandSender CONSOLE = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[console] " + message.replaceAll("§.", ""));
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Bukkit.setServer(server);
        Economy economy = new Economy();
        Permission permission = new Permission();
        Essentials essentials = new Essentials();
        server.getServicesManager().register(Economy.class, economy);
        server.getServicesManager().register(Permission.class, permission);
        server.getPluginManager().addPlugin("Essentials", essentials);

        Map<String, Object> description;
        try (InputStream in = Console.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        // The main class is built and enabled straight away; unlike a Bukkit server, nothing calls
        // onLoad before onEnable.
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(description);
        plugin.onEnable();

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null && !line.equals("stop"); ) {
            String[] words = line.split(" ");
            Player player = words.length > 1 ? Bukkit.getPlayerExact(words[1]) : null;
            try {
                switch (words[0]) {
                case "join":
                    player = new Player(words[1], UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)));
                    server.addPlayer(player);
                    for (int i = 2; i < words.length; i++)
                        permission.playerAddGroup(null, words[1], words[i]);
                    System.out.println(words[1] + " joined (" + player.getUniqueId() + ")");
                    break;
                case "perm":
                    player.addPermission(words[2]);
                    break;
                case "afk":
                    User user = essentials.getUser(player);
                    user.setAfk(!user.isAfk());
                    break;
                case "tab":
                    String[] typed = line.substring(line.indexOf('/') + 1).split(" ", -1);
                    PluginCommand command = plugin.getCommand(typed[0]);
                    System.out.println(command.getTabCompleter().onTabComplete(player, command, typed[0], Arrays.copyOfRange(typed, 1, typed.length)));
                    break;
                case "wait":
                    // Each second of wait runs twenty scheduler ticks back to back, with no real
                    // time passing, unlike a server that ticks every 50 ms.
                    for (int tick = 0; tick < Integer.parseInt(words[1]) * 20; tick++)
                        server.getScheduler().tick();
                    break;
                case "balance":
                    economy.balances.forEach((id, balance) -> {
                        String name = Bukkit.getOfflinePlayer(id).getName();
                        System.out.println((name != null ? name : id) + " " + balance);
                    });
                    break;
                default:
                    if (line.startsWith("/"))
                        run(plugin, CONSOLE, line.substring(1));
                    else if (words.length > 1 && words[1].startsWith("/"))
                        run(plugin, Bukkit.getPlayerExact(words[0]), line.substring(line.indexOf('/') + 1));
                    else
                        System.out.println("Unknown line: " + line);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        plugin.onDisable();
    }

    /** Runs a typed command for its sender; when the plug-in answers false, the sender gets the command's usage. */
    private static void run(JavaPlugin plugin, CommandSender sender, String typed) {
        String[] words = typed.split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null)
            System.out.println("Unknown command: " + words[0]);
        else if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
    }
}
