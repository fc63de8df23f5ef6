// Stand-in for Vault's Chat service: the type only.
package net.milkbowl.vault.chat;

public abstract class Chat {
}
