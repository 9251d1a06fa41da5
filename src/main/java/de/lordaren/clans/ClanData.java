/*
 * Holds the mutable state of the clan system as plain public fields: clans keyed by id, pending
 * invitations and join requests, and maps and sets of string ids. Each Clan keys its members by
 * player UUID string and its roles by role id. Its permission checks look up a member's role id,
 * then read that role's invite, manage and rank values.
 */
package de.lordaren.clans;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ClanData {
  public int version = 3;
  public Map<String, Clan> clans = new LinkedHashMap<>();
  public List<Invitation> invitations = new ArrayList<>();
  public List<JoinRequest> requests = new ArrayList<>();
  public Map<String, String> players = new LinkedHashMap<>();
  public long nextJoinedOrder = 1;
  public Set<String> mockPlayers = new LinkedHashSet<>();
  public Set<String> mockClans = new LinkedHashSet<>();

  public static final class Clan {
    public boolean mock;
    public String id;
    public String name;
    public int color;
    public String shape = "clean";
    public Banner banner = new Banner();
    public Map<String, Member> members = new LinkedHashMap<>();
    public Map<String, Role> roles = new LinkedHashMap<>();

    public Clan() {}
    public Clan(String id, String name, int color) {
      this.id = id;
      this.name = name;
      this.color = color;
      // Every clan built with this constructor starts with the three built-in roles. Ranks 0, 90
      // and 100 order them so that a chief outranks a lieutenant, who outranks a citizen. The
      // no-argument constructor adds no roles.
      roles.put(CITIZEN, new Role("Bürger", false, false, 0));
      roles.put(LIEUTENANT, new Role("Leutnant", true, true, 90));
      roles.put(CHIEF, new Role("Clan-Chief", true, true, 100));
    }
    public boolean chief(UUID player) {
      return members.containsKey(player.toString()) &&
          CHIEF.equals(members.get(player.toString()).role);
    }
    public boolean canInvite(UUID player) {
      Member member = members.get(player.toString());
      return member != null && roles.containsKey(member.role) &&
          roles.get(member.role).invite;
    }

    /**
     * Returns -1 for non-members, which is below every built-in rank.
     */
    public int rank(UUID player) {
      var m = members.get(player.toString());
      return m == null ? -1 : roles.get(m.role).rank;
    }
    public boolean canManage(UUID player) {
      var m = members.get(player.toString());
      return m != null && roles.get(m.role).manage;
    }
    /**
     * Manage power alone is not enough: the actor must strictly outrank the target, the target
     * must be a member, and the actor cannot target itself. A lieutenant (90) over a citizen (0)
     * passes. Two lieutenants (90 vs 90) fail, and so does a lieutenant over the chief (90 vs
     * 100).
     */
    public boolean canManage(UUID actor, UUID target) {
      return canManage(actor) && !actor.equals(target) &&
          members.containsKey(target.toString()) && rank(actor) > rank(target);
    }
  }

  public static final class Member {
    public String name, role;
    public long joinedOrder;
    public Member() {}
    public Member(String name, String role) {
      this.name = name;
      this.role = role;
    }
    public Member(String name, String role, long order) {
      this(name, role);
      this.joinedOrder = order;
    }
  }

  public static final class Role {
    public String name;
    public boolean invite;
    public boolean manage;
    public int rank;
    public Integer color;
    public Role() {}
    public Role(String name, boolean invite) {
      // Shortcut for a role without manage power at rank 10, which is above citizen and below
      // lieutenant.
      this(name, invite, false, 10);
    }
    public Role(String name, boolean invite, boolean manage, int rank) {
      this.name = name;
      this.invite = invite;
      this.manage = manage;
      this.rank = rank;
    }
  }

  public static final class Banner {
    public int base = 0xF9FFFE;
    public List<Layer> layers = new ArrayList<>();
  }

  public record Layer(String asset, int color) {}

  public record Invitation(String clan, String player, long expires, String sender,
                           String token) {
    public Invitation(String clan, String player, long expires) {
      // Gives each invitation made this way an empty sender and a fresh random token.
      this(clan, player, expires, "", UUID.randomUUID().toString());
    }
  }

  public record JoinRequest(String clan, String player, String name, long created,
                            String token) {
    public JoinRequest(String clan, String player, String name, long created) {
      // Each request created this way gets a fresh random token.
      this(clan, player, name, created, UUID.randomUUID().toString());
    }
  }

  public record InviteView(String clan, String player, String name) {}

  public static final class Inbox {
    public List<InviteView> invitations = new ArrayList<>();
    public List<InviteView> sentInvitations = new ArrayList<>();
    public List<JoinRequest> outgoingRequests = new ArrayList<>();
    public List<JoinRequest> clanRequests = new ArrayList<>();
  }

  public static final String CITIZEN = "citizen", LIEUTENANT = "lieutenant",
                              CHIEF = "chief";
  public static final int MAX_ROLE_RANK = 1000;
  /**
   * Clan.shape defaults to the first entry, clean.
   */
  public static final List<String> SHAPES =
      List.of("clean", "frayed", "tattered", "swallowtail", "warbanner",
              "rounded", "relic", "wind", "heraldic", "forked", "gothic",
              "longfringe");

  public static int roleColor(String role) {
    return switch (role) {
      case CHIEF -> 0xFFAA00;
      case LIEUTENANT -> 0x55FF55;
      case CITIZEN -> 0xAAAAAA;
      // Any role id other than the three built-ins shares this one fallback color.
      default -> 0xD4B4E4;
    };
  }
  // A role's own color overrides the default color for its id.
  public static int roleColor(Clan clan, String id) {
    var role = clan.roles.get(id);
    // Falls back when the role is missing or has no color set. A lieutenant role with a null color
    // yields 0x55FF55, and an unknown id yields 0xD4B4E4.
    return role == null || role.color == null ? roleColor(id) : role.color;
  }

  /**
   * Sixteen fixed RGB values; ClanPayloads.Request.color defaults to the first of them.
   */
  public static final int[] COLORS = {
      0xFFFFFF, 0xFFAA00, 0xFF55FF, 0x55FFFF, 0xFFFF55, 0x55FF55, 0xFF5555,
      0xAAAAAA, 0x555555, 0x00AAAA, 0xAA00AA, 0x5555FF, 0xAA5500, 0x00AA00,
      0xAA0000, 0x0000AA};

}
