/*
 * Pays and charges in-game money through Main.eco when players and mobs die, reading amounts and
 * messages from the plugin config on each event. Three PlayerDeathEvent handlers run
 * independently. Each is gated by its own permission tier and config-key suffix, and either pays
 * the killer a fixed sum or pays a random sum and optionally takes a random sum from the victim.
 * onSpawn records the UUIDs of spawner and spawn-egg mobs in Main.CheckMobs when those sources are
 * disabled. onEntityDeath then plays a per-kind effect and calls getDols, which asks checkConditon
 * to refuse marked mobs and blacklisted worlds before paying the killer. Main.CheckMobs is the
 * shared state: onSpawn adds to it, and every mob death removes the dying entity from it.
 */
package me.selletor.Money4Kill;

import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Endermite;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Giant;
import org.bukkit.entity.Golem;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.Horse;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.MushroomCow;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Pig;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Rabbit;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Silverfish;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Squid;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Witch;
import org.bukkit.entity.Wither;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

public class Events implements Listener {
	
	/**
	 * One generator is shared by the three player-death handlers. nextInt(n) yields 0 to n-1, so a
	 * configured maximum of 100 pays at most 99, and a roll of 0 pays nothing but still sends the
	 * message.
	 */
	Random ran = new Random();
	
	/**
	 * This is the first of three tiers with the same logic, keyed by the m4k.pvp1 permission and
	 * the unsuffixed config keys. All three handlers receive the same death event, so a killer who
	 * holds several tier permissions is paid once for each tier held.
	 */
	@EventHandler
	public void onPlayerDeath1(PlayerDeathEvent e) {
		// getKiller is null when no player is credited with the kill, and the null check below
		// relies on that to skip environmental and mob kills.
		Player p = e.getEntity().getPlayer().getKiller();
		Player victim = e.getEntity().getPlayer();
		if(p != null && p.hasPermission("m4k.pvp1")) {
			// The world checked is the victim's world, so kills there get no payout when it is
			// listed in World_Blacklist_Players.
			if(!Main.World_Blacklist_Players.contains(e.getEntity().getWorld().getName())) {
				// RandomKiller chooses between the random mode here and the fixed Money payment in
				// the else branch; the victim is only ever charged in random mode.
				if(Main.plugin.getConfig().getBoolean("RandomKiller") == true) {
					int amnt = ran.nextInt(Main.plugin.getConfig().getInt("RandomKillerMax"));
					Main.eco.depositPlayer(p, amnt);
					// This is the same player as p. Each & becomes the § colour prefix, <$>
					// becomes the amount and <p> becomes the victim's name, so &a+<$> with amnt 42
					// is sent as §a+42.
					e.getEntity().getKiller().sendMessage(Main.plugin.getConfig().getString("RandomKillerMsg").replaceAll("&", "§").replace("<$>", Integer.toString(amnt)).replaceAll("<p>", e.getEntity().getName()));
					if(Main.plugin.getConfig().getBoolean("RandomVictim") == true) {
						int amnt2 = ran.nextInt(Main.plugin.getConfig().getInt("RandomVictimMax"));
						// The victim is charged only if their balance covers the whole rolled
						// amount. Otherwise nothing is taken and no message is sent, and the
						// killer keeps the payout already deposited above.
						if(Main.eco.has(victim, amnt2)) {
							Main.eco.withdrawPlayer(victim, amnt2);
							victim.sendMessage(Main.plugin.getConfig().getString("RandomVictimMsg").replaceAll("&", "§").replace("<$>", Integer.toString(amnt2)).replaceAll("<p>", victim.getName()));
						}
					} else {
						return;
					}
				} else {
					// In fixed mode the message gets colour codes but no <$> or <p> substitution.
					// The amount is read as a double, so a configured 2.5 is paid as 2.5.
					String message = Main.plugin.getConfig().getString("Message");
					double money = Main.plugin.getConfig().getDouble("Money");
					message = ChatColor.translateAlternateColorCodes('&', message);
					// The message is sent before the deposit, so the killer sees it even if the
					// deposit has no effect.
					p.sendMessage(message);
					Main.eco.depositPlayer(p, money);
				}	
			}
		}
	}
	
	/**
	 * This is the second tier, with the same steps as onPlayerDeath1 but keyed by m4k.pvp2 and the
	 * config keys ending in 2, such as RandomKillerMax2, RandomVictim2 and Money2.
	 */
	@EventHandler
	public void onPlayerDeath2(PlayerDeathEvent e) {
		Player p = e.getEntity().getPlayer().getKiller();
		Player victim = e.getEntity().getPlayer();
		if(p != null && p.hasPermission("m4k.pvp2")) {
			if(!Main.World_Blacklist_Players.contains(e.getEntity().getWorld().getName())) {
				if(Main.plugin.getConfig().getBoolean("RandomKiller2") == true) {
					// The bound comes from RandomKillerMax2, so with 50 the killer receives
					// between 0 and 49.
					int amnt = ran.nextInt(Main.plugin.getConfig().getInt("RandomKillerMax2"));
					Main.eco.depositPlayer(p, amnt);
					e.getEntity().getKiller().sendMessage(Main.plugin.getConfig().getString("RandomKillerMsg2").replaceAll("&", "§").replace("<$>", Integer.toString(amnt)).replaceAll("<p>", e.getEntity().getName()));
					if(Main.plugin.getConfig().getBoolean("RandomVictim2") == true) {
						int amnt2 = ran.nextInt(Main.plugin.getConfig().getInt("RandomVictimMax2"));
						// As in the first tier, a victim whose balance is below amnt2 loses
						// nothing and gets no message.
						if(Main.eco.has(victim, amnt2)) {
							Main.eco.withdrawPlayer(victim, amnt2);
							victim.sendMessage(Main.plugin.getConfig().getString("RandomVictimMsg2").replaceAll("&", "§").replace("<$>", Integer.toString(amnt2)).replaceAll("<p>", victim.getName()));
						} 
					} else {
						return;
					}
				} else {
					String message2 = Main.plugin.getConfig().getString("Message2");
					double money2 = Main.plugin.getConfig().getDouble("Money2");
					message2 = ChatColor.translateAlternateColorCodes('&', message2);
					p.sendMessage(message2);
					Main.eco.depositPlayer(p, money2);
			    }
			}
		}
	}
	
	/**
	 * This is the third tier, keyed by m4k.pvp3 and the config keys ending in 3; a killer with all
	 * three permissions triggers all three payouts for one kill.
	 */
	@EventHandler
	public void onPlayerDeath3(PlayerDeathEvent e) {
		Player p = e.getEntity().getPlayer().getKiller();
		Player victim = e.getEntity().getPlayer();
		if(p != null && p.hasPermission("m4k.pvp3")) {
			if(!Main.World_Blacklist_Players.contains(e.getEntity().getWorld().getName())) {
				if(Main.plugin.getConfig().getBoolean("RandomKiller3") == true) {
					int amnt = ran.nextInt(Main.plugin.getConfig().getInt("RandomKillerMax3"));
					Main.eco.depositPlayer(p, amnt);
					e.getEntity().getKiller().sendMessage(Main.plugin.getConfig().getString("RandomKillerMsg3").replaceAll("&", "§").replace("<$>", Integer.toString(amnt)).replaceAll("<p>", e.getEntity().getName()));
					if(Main.plugin.getConfig().getBoolean("RandomVictim3") == true) {
						// RandomVictimMax3 bounds the victim's charge the same way, from 0 to one
						// less than the configured value.
						int amnt2 = ran.nextInt(Main.plugin.getConfig().getInt("RandomVictimMax3"));
						if(Main.eco.has(victim, amnt2)) {
							Main.eco.withdrawPlayer(victim, amnt2);
							victim.sendMessage(Main.plugin.getConfig().getString("RandomVictimMsg3").replaceAll("&", "§").replace("<$>", Integer.toString(amnt2)).replaceAll("<p>", victim.getName()));
						}
					} else {
						return;
					}
				} else {
					// Message3 and Money3 apply only when RandomKiller3 is false.
					String message3 = Main.plugin.getConfig().getString("Message3");
					double money3 = Main.plugin.getConfig().getDouble("Money3");
					message3 = ChatColor.translateAlternateColorCodes('&', message3);
					p.sendMessage(message3);
					Main.eco.depositPlayer(p, money3);
				}
			}
		}
	}
	
	/**
	 * Only spawns from a mob spawner or a spawn egg are marked, each only when its own
	 * Disable_Money_ flag is true. Natural, breeding and other spawns stay unmarked and pay
	 * normally, and a mark stays in Main.CheckMobs until the mob dies.
	 */
	@EventHandler
	public void onSpawn(CreatureSpawnEvent e) {
		if(e.getSpawnReason() == SpawnReason.SPAWNER && Main.plugin.getConfig().getBoolean("Disable_Money_SPAWNER")) {
			// Marking by UUID lets the death path recognise this exact entity later; the early
			// return keeps a mob from being added by both checks.
			Main.CheckMobs.add(e.getEntity().getUniqueId());
			return;
		}
		if(e.getSpawnReason() == SpawnReason.SPAWNER_EGG && Main.plugin.getConfig().getBoolean("Disable_Money_SPAWNER_EGG")) {
			Main.CheckMobs.add(e.getEntity().getUniqueId());
			return;
		}
	}
	
	// Mobs marked at spawn pay nothing and are forgotten once they die
	private boolean checkConditon(Entity entity) {
		// Returns true only for an unmarked mob outside World_Blacklist_Mobs. A marked mob returns
		// false without the world being checked.
		if(!Main.CheckMobs.contains(entity.getUniqueId())) {
			if(!Main.World_Blacklist_Mobs.contains(entity.getWorld().getName())) {
				return true;
			}
			return false;
		} else {
			// The mark is cleared here so the UUID does not linger. The finally block in
			// onEntityDeath clears it too, which covers deaths that never reach this method.
			Main.CheckMobs.remove(entity.getUniqueId());
			return false;
		}
	}
	
	/**
	 * Pays the player who killed a mob from the per-type tables Main.Mobs_Eco and
	 * Main.Mobs_EcoVip, keyed by the EntityType name such as ZOMBIE. It is called only inside the
	 * try in onEntityDeath, so any exception thrown here, including one from the lookups below, is
	 * swallowed there and the kill pays nothing.
	 */
	private void getDols(Player killer, EntityType type, Entity entity) {
        // Both values are read before the PLAYER, killer and marker checks, so they are fetched
        // even for kills that end up unpaid.
        double dols = Main.Mobs_Eco.get(type.toString());
        double dolsvip = Main.Mobs_EcoVip.get(type.toString());
        if(!type.equals(EntityType.PLAYER)) {
        	if(killer != null) {
        		// checkConditon runs only once a player killer exists, so a marked mob that dies
        		// without a player killer is cleared by the finally block in onEntityDeath
        		// instead.
        		if(checkConditon(entity)) {
        			// The VIP rate wins when the killer has m4k.mobecovip and the VIP value is
        			// non-zero. With a VIP value of 0 the code falls through to the normal rate if
        			// m4k.mobeco is held, so VIP 0 and normal 5 with both permissions pays 5.0.
        			if(killer.hasPermission("m4k.mobecovip") && dolsvip != 0) {
        				if(Main.Mobs_EcoVip.containsKey(type.toString())) {
        					Main.eco.depositPlayer(killer, dolsvip);
        					if(Main.plugin.getConfig().getBoolean("Mobs_Message_Kill")) {
                               // The amount is concatenated as a double, so a rate of 5 shows as +
                               // 5.0, followed by Mobs_Message with & turned into § and <e>
                               // replaced by the type name.
                               killer.sendMessage(ChatColor.GREEN + "+ " + dolsvip + Main.plugin.getConfig().getString("Mobs_Message").replaceAll("&", "§").replaceAll("<e>", type.toString()));
        					}
        				}
        			} else if(killer.hasPermission("m4k.mobeco") && dols != 0 && Main.Mobs_Eco.containsKey(type.toString())) {
        			    // A normal rate of zero is skipped by the check above, so that kill pays
        			    // nothing and sends no message even with the permission.
        			    Main.eco.depositPlayer(killer, dols);
        			    if(Main.plugin.getConfig().getBoolean("Mobs_Message_Kill")) {
        			        killer.sendMessage(ChatColor.GREEN + "+ " + dols + Main.plugin.getConfig().getString("Mobs_Message").replaceAll("&", "§").replaceAll("<e>", type.toString()));
        				}
        			}
        		}
        	}
        }
	}
	
	/**
	 * Sends a dying entity to the first branch whose type matches. When Effect_Of_Blood is true,
	 * the branch plays a block-step effect one block above the entity's location, then calls
	 * getDols. Entities that match no branch, players among them, get neither an effect nor a
	 * payout, though their mark is still cleared in the finally block.
	 */
	@EventHandler
	public void onEntityDeath(EntityDeathEvent event) {
		// This is null when no player is credited with the kill, and getDols checks it before
		// paying.
		Player killer = event.getEntity().getKiller();
		EntityType type = event.getEntityType();
		Entity entity = event.getEntity();
            try{
            	// The first matching instanceof wins, so MushroomCow is tested before Cow, and the
            	// Zombie, Spider and Slime branches leave out their subtypes, so that each gets its
            	// own effect.
            	if (event.getEntity() instanceof Zombie && !(event.getEntity() instanceof PigZombie)) {
            		if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            			// Zombies play three step effects in a row, and this is the only branch
            			// that plays more than one.
            			event.getEntity().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, Material.REDSTONE_WIRE);
            			event.getEntity().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
            			event.getEntity().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, Material.REDSTONE_WIRE);
            		}
            	getDols(killer, type, entity);
            } else if (event.getEntity() instanceof Spider && !(event.getEntity() instanceof CaveSpider)) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, Material.REDSTONE_WIRE);
            		}
            	getDols(killer, type, entity);
            } else if (event.getEntity() instanceof Blaze) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, Material.REDSTONE_WIRE);
            		}
            	getDols(killer, type, entity);
            } else if (event.getEntity() instanceof Ocelot) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            			// The effect data here is a raw number rather than a Material. The same
            			// number is used for Ocelot, MushroomCow, Slime and CaveSpider.
            			event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 133);
            		}
            	getDols(killer, type, entity);
            } else if (event.getEntity() instanceof MushroomCow) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
                   	event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 133);
            		}
            	getDols(killer, type, entity);
            } else if (event.getEntity() instanceof Silverfish) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
               		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, Material.REDSTONE_WIRE);
            		}
            	getDols(killer, type, entity); 
              } else if (event.getEntity() instanceof Cow) {
                if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
              		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, Material.REDSTONE_WIRE);
               		}
              	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Pig) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
               		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, Material.REDSTONE_WIRE);
            		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Slime && !(event.getEntity() instanceof MagmaCube)) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		// Magma cubes skip this branch and reach their own further down.
            		event.getEntity().getLocation().getWorld() .playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 133);
            		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Creeper) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		// Creeper is the only branch that uses this number.
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 46);
            		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Skeleton) {
                if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
              		// Skeleton, Chicken and Bat share this effect number.
              		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 173);
               		}
              		getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Chicken) {
                if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
              		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 173);
              		}
              		getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Enderman) {
                if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
              		// Enderman is the only branch that uses this number; PigZombie and MagmaCube
              		// share theirs.
              		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 90);
               		}
              	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof PigZombie) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
              		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 51);
              		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof CaveSpider) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
                	event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 133);
                	}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Ghast) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		// Ghast, Golem and Wolf share this effect number.
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 155);
            		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof MagmaCube) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 51);
            		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Witch) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 112);
            		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof EnderDragon) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		// EnderDragon and Wither share one effect number.
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 119);
            		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Wither) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 119);
            		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Bat) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 173);
            		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Golem) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 155);
            		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Wolf) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 155);
            		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Squid) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		// Squid is the only branch that uses this number.
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 8);
            		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Villager) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		// Villager is the only branch that uses this number.
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 152);
            		}
            	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Sheep) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		// Sheep, Rabbit and Endermite share this effect number.
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 35);
            		}
            	getDols(killer, type, entity);
              }  else if (event.getEntity() instanceof Rabbit) {
            	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
            		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 35);
            		}
            	getDols(killer, type, entity);
              }  else if (event.getEntity() instanceof Endermite) {
              	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
                		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, 35);
                }
                getDols(killer, type, entity);
              }  else if (event.getEntity() instanceof Guardian) {
              	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
              		// Guardian, Giant and Horse use REDSTONE_WIRE like the Spider, Blaze,
              		// Silverfish, Cow and Pig branches.
              		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, Material.REDSTONE_WIRE);
              		}
              	getDols(killer, type, entity);
              }  else if (event.getEntity() instanceof Giant) {
              	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
              		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, Material.REDSTONE_WIRE);
              		}
              	getDols(killer, type, entity);
              } else if (event.getEntity() instanceof Horse) {
              	if (Main.plugin.getConfig().getBoolean("Effect_Of_Blood") == true) {
              		event.getEntity().getLocation().getWorld().playEffect(event.getEntity().getLocation().add(0,1,0), Effect.STEP_SOUND, Material.REDSTONE_WIRE);
              		}
              	getDols(killer, type, entity);
              }
            } catch (Exception e) {
                // Any exception in a branch, getDols included, ends the handler silently. The
                // finally block still runs, so the entity's mark is cleared either way.
                return;
            } finally {
                // A marked mob is forgotten once it dies, with or without a player killer.
                Main.CheckMobs.remove(entity.getUniqueId());
        }
    }
}
