/*
 * Holds a user's name and friend flag, fixed at construction and read through two getters.
 */
package drameno.okchat.session;

import drameno.okchat.client.Client;

/**
 * A user of the chat panel's user list.
 */
public class ChatUser {
    private String name;
    private boolean friend;

    public ChatUser(Client client, String name, boolean friend) {
        this.name = name;
        this.friend = friend;
    }

    public String getName() {
        return name;
    }

    public boolean isFriend() {
        return friend;
    }
}
