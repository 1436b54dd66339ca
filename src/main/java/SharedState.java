/**
 * Members of the clan channel the player is in, sorted by canonical name; null outside a channel.
 */
public class SharedState {
    static ClanMember[] clanMembers;
}
