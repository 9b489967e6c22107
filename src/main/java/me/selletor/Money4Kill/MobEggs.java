/*
 * Sells a mob-catching egg through a small shop inventory and lets players spend that egg to turn
 * a right-clicked creature into a spawn egg. The shop is built once when the class loads, and its
 * price is read from the plugin config. A click in the shop checks the player's funds through
 * Main.eco, withdraws the price and hands over a catcher egg. Right-clicking a creature while
 * holding that exact catcher, with catching enabled in config, walks an instanceof chain to find
 * the creature kind and checks a per-kind permission or config flag. If allowed, it uses up one
 * catcher, removes the creature and gives a spawn egg carrying the creature's type id; items that
 * do not fit in the inventory are dropped at the player's feet.
 */
package me.selletor.Money4Kill;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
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
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Listener for shop clicks and creature right-clicks. It keeps no per-instance state, so every
 * handler reads the shared static price and shop inventory.
 */
public class MobEggs
implements Listener
{
 
 /**
  * Read once when the class loads, so Main.plugin must already hold the loaded plugin by then, and
  * the field is never reassigned afterwards. It must stay declared above ShopInvotory, because
  * static fields initialize in text order and the lore built for slot 0 would otherwise show 0.0.
  */
 private static double PrixEggCatcher = Main.plugin.getConfig().getDouble("Egg_Price");
 
 /**
  * Three smoke puffs one block above the creature's feet. Each offset works on a clone, so the
  * caller's Location, which spawninstance later uses for its flame, stays unchanged.
  */
 private void playEffect(final Location loc){
  loc.getWorld().playEffect(loc.clone().add(0, 1.0, 0), Effect.SMOKE, 1);
  loc.getWorld().playEffect(loc.clone().add(0, 1.0, 0), Effect.SMOKE, 41);
  loc.getWorld().playEffect(loc.clone().add(0, 1.0, 0), Effect.SMOKE, 57);
 }
 
 /**
  * Single shared 9-slot shop with no holder. onInventoryClick recognises it only by comparing
  * inventory titles, so any inventory with this same title is handled as the shop.
  */
 public static Inventory ShopInvotory = Bukkit.createInventory(null, 9, ChatColor.GRAY + ChatColor.BOLD.toString() + "Shop Item Magic");
 static {
     // Only slot 0 is filled. Clicks on the other eight slots land in the rejection branch,
     // because their item is null or not a monster egg.
     ShopInvotory.setItem(0, EggsCatcher());
  }
 
 /**
  * Display item for the shop. Its lore shows the price, but a purchase is decided by the clicked
  * item's type alone, not by this name or lore.
  */
 private static ItemStack EggsCatcher(){
  ItemStack item1 = new ItemStack(Material.MONSTER_EGG, 1);
  ItemMeta im1 = item1.getItemMeta();
  im1.setDisplayName(ChatColor.LIGHT_PURPLE + ChatColor.BOLD.toString() + "Mobs Catcher");
  List<String> lore = new ArrayList<String>();
  lore.add(ChatColor.GREEN + "Price: " + PrixEggCatcher);
  im1.setLore(lore);
  item1.setItemMeta(im1);
  return item1;
 }
 
 @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event){
  Player player = (Player)event.getWhoClicked();
  ItemStack clicked = event.getCurrentItem();
  Inventory inventory = event.getInventory();
  // Clicks in any inventory with another title pass through untouched; inside the shop, every path
  // below cancels the event, so no item ever leaves the shop slots.
  if (inventory.getName().equals(ShopInvotory.getName())) {
   if (event.isCancelled()) {
    event.setCancelled(true);
    player.closeInventory();
    return;
   }
   // Raw slots 0 to 8 are the shop itself, and a raw slot of 9 or more lies in the player's own
   // inventory below it. So picking an egg from the player's inventory, for example at raw slot
   // 12, is refused just like an empty slot.
   if ((clicked == null) || (clicked.getType() != Material.MONSTER_EGG) || event.getRawSlot() >= inventory.getSize()) {
    player.closeInventory(); 
    event.setCancelled(true);
   }
   else if (!Main.eco.has(player, PrixEggCatcher)){
    player.closeInventory(); 
    event.setCancelled(true);
    player.sendMessage(ChatColor.AQUA + ChatColor.BOLD.toString() + "M4k: " + ChatColor.GRAY + "You have no enough money!");
     } else{
    // The price is withdrawn before the catcher is given; the balance check in the branch just
    // above guards this withdrawal.
    Main.eco.withdrawPlayer(player, PrixEggCatcher);
    player.sendMessage(ChatColor.AQUA + ChatColor.BOLD.toString() + "M4k: " + ChatColor.GRAY + " +1 egg catch!");
    player.sendMessage(ChatColor.AQUA + ChatColor.BOLD.toString() + "M4k: " + ChatColor.BLUE + PrixEggCatcher + ChatColor.GRAY + " remove from your account");
    player.closeInventory(); 
    event.setCancelled(true);
    // addItem returns the stacks it could not place. With a full inventory, the new catcher comes
    // back in that map and is dropped at the player's location instead of being lost.
    for (ItemStack rest : player.getInventory().addItem(eggsCatch(player)).values())
     player.getWorld().dropItem(player.getLocation(), rest);
     
     }
   }
  }
 
 /**
  * Finishes a catch after the caller has checked permission and used up one catcher. The creature
  * is removed first, then a spawn egg whose data value is entid is given, with any overflow
  * dropped. PlayerCatching passes player.getInventory() as inv.
  */
 public void spawninstance (Player player, Entity entity, Location loc, PlayerInventory inv, String mobname, short entid){
  entity.remove();
  for (ItemStack rest : inv.addItem(new ItemStack(Material.MONSTER_EGG, 1, entid)).values())
   player.getWorld().dropItem(player.getLocation(), rest);
  // The flame plays at the stored location because the entity itself is already gone.
  loc.getWorld().playEffect(loc, Effect.FLAME, 4);
  // Resends the inventory to the client so the reduced catcher stack and the new spawn egg show up
  // at once.
  player.updateInventory();
  player.sendMessage(ChatColor.GREEN + "You caught a " + ChatColor.YELLOW + mobname + "!");
}

 /**
  * Builds the catcher item that hasItems compares against, so its type, name and lore define what
  * counts as a catcher. Changing any of them makes catchers already held by players stop matching.
  * The same item is what the shop hands out.
  */
 public static ItemStack eggsCatch(Player player){
  ItemStack item1 = new ItemStack(Material.MONSTER_EGG, 1);
  ItemMeta im1 = item1.getItemMeta();
  im1.setDisplayName(ChatColor.GREEN + "Mob Catcher");
  List<String> lore = new ArrayList<String>();
  lore.add(ChatColor.GRAY + ">> Right-click on a monster");
  im1.setLore(lore);
  item1.setItemMeta(im1);
  return item1;
 }
 
 /**
  * Uses up one item from the stack in the player's hand. For a stack of 5 the second branch sets
  * 4; for a stack of 1 the amount is set to 0 and the stack is written back with setItemInHand.
  */
 private void setAmount(Player player){ 
  int Pinv = player.getItemInHand().getAmount(); // get item amount in player inv
  int Div = 1; // digit to remove item amount
  
  if(Pinv <= 1){
   ItemStack tt = player.getItemInHand();
   tt.setAmount(0);
   player.setItemInHand(tt);
  }
  else if (Pinv >= 2){
  player.getItemInHand().setAmount(player.getItemInHand().getAmount() - Div); // remove 1 (Div) item amount 
  }
 }
 
 /**
  * True only when the held item matches a freshly built catcher by isSimilar, which compares type,
  * data and meta but ignores stack size, so a stack of several catchers still qualifies.
  */
 private boolean hasItems(Player player){
  if (player.getItemInHand().getType().equals(Material.MONSTER_EGG) &&
   player.getItemInHand().hasItemMeta() &&
   player.getItemInHand().isSimilar(eggsCatch(player))) {
   return true;
  } else return false;
 }
 
 
 /**
  * Runs for every right-click on an entity, but does nothing unless the held item is a catcher and
  * Mobs_Catch_Eggs_Enable is true in config.
  */
 @EventHandler
 public void PlayerCatching(PlayerInteractEntityEvent event){
  
  Player player = event.getPlayer();
  Entity rightclick = event.getRightClicked();
  
  // The name and type id are read before any branch runs, while the entity still exists.
  // spawninstance uses them for the chat message and as the spawn egg's data value.
  String nameent = rightclick.getType().getName() ;
  short  endid = rightclick.getType().getTypeId();
  
  Location loc = rightclick.getLocation();
  PlayerInventory inventory = player.getInventory();

  
  if(player.getItemInHand().getType() == Material.MONSTER_EGG){
  if (hasItems(player) && Main.plugin.getConfig().getBoolean("Mobs_Catch_Eggs_Enable")){
   // Branch order matters because some creature types extend others: PigZombie is a Zombie,
   // CaveSpider a Spider, MagmaCube a Slime and MushroomCow a Cow. So each general type here
   // either excludes its subtype or comes after it in the chain. Only the first matching branch
   // runs, and a creature kind not listed is never caught.
   if(rightclick instanceof Zombie && !(rightclick instanceof PigZombie)){  
    // Either the per-kind permission or that kind's catch flag in config allows the catch, so
    // setting the flag true opens it to every player. The three calls keep this order: effect at
    // the creature, one catcher used from the hand, then removal and reward.
    if (player.hasPermission("m4k.mobcatch.ZOMBIE") || Main.plugin.getConfig().getBoolean("ZOMBIE.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);       
    }
   }
   else if(rightclick instanceof Spider && !(rightclick instanceof CaveSpider)){  
    if (player.hasPermission("m4k.mobcatch.SPIDER") || Main.plugin.getConfig().getBoolean("SPIDER.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof Blaze){  
    if (player.hasPermission("m4k.mobcatch.BLAZE") || Main.plugin.getConfig().getBoolean("BLAZE.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof MushroomCow){  
    if (player.hasPermission("m4k.mobcatch.MUSHROOM_COW") || Main.plugin.getConfig().getBoolean("MUSHROOM_COW.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof Cow){  
    if (player.hasPermission("m4k.mobcatch.COW") || Main.plugin.getConfig().getBoolean("COW.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof Pig){  
    if (player.hasPermission("m4k.mobcatch.PIG") || Main.plugin.getConfig().getBoolean("PIG.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof Ocelot){  
    if (player.hasPermission("m4k.mobcatch.OCELOT") || Main.plugin.getConfig().getBoolean("OCELOT.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof Chicken){  
    if (player.hasPermission("m4k.mobcatch.CHICKEN") || Main.plugin.getConfig().getBoolean("CHICKEN.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof Silverfish){  
    if (player.hasPermission("m4k.mobcatch.SILVERFISH") || Main.plugin.getConfig().getBoolean("SILVERFISH.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof Slime && !(rightclick instanceof MagmaCube)){  
    if (player.hasPermission("m4k.mobcatch.SLIME") || Main.plugin.getConfig().getBoolean("SLIME.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof Creeper){  
    if (player.hasPermission("m4k.mobcatch.CREEPER") || Main.plugin.getConfig().getBoolean("CREEPER.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof Skeleton){  
    if (player.hasPermission("m4k.mobcatch.SKELETON") || Main.plugin.getConfig().getBoolean("SKELETON.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof Enderman){  
    if (player.hasPermission("m4k.mobcatch.ENDERMAN") || Main.plugin.getConfig().getBoolean("ENDERMAN.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof PigZombie){  
    if (player.hasPermission("m4k.mobcatch.PIG_ZOMBIE") || Main.plugin.getConfig().getBoolean("PIG_ZOMBIE.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof CaveSpider){  
    if (player.hasPermission("m4k.mobcatch.CAVE_SPIDER") || Main.plugin.getConfig().getBoolean("CAVE_SPIDER.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof Ghast){  
    if (player.hasPermission("m4k.mobcatch.GHAST") || Main.plugin.getConfig().getBoolean("GHAST.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof MagmaCube){  
    if (player.hasPermission("m4k.mobcatch.MAGMA_CUBE") || Main.plugin.getConfig().getBoolean("MAGMA_CUBE.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof Witch){  
    if (player.hasPermission("m4k.mobcatch.WITCH") || Main.plugin.getConfig().getBoolean("WITCH.catch")){
    
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
      }
   }
   else if(rightclick instanceof EnderDragon){  
    if (player.hasPermission("m4k.mobcatch.ENDER_DRAGON") || Main.plugin.getConfig().getBoolean("ENDER_DRAGON.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
     }
   }
   else if(rightclick instanceof Wither){  
    if (player.hasPermission("m4k.mobcatch.WITHER") || Main.plugin.getConfig().getBoolean("WITHER.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
     }
   }
   else if(rightclick instanceof Bat){  
    if (player.hasPermission("m4k.mobcatch.BAT") || Main.plugin.getConfig().getBoolean("BAT.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
     }
   }
   else if(rightclick instanceof Golem){  
    // Golem is a shared supertype, so this one branch covers every golem kind with a single GOLEM
    // permission and flag.
    if (player.hasPermission("m4k.mobcatch.GOLEM") || Main.plugin.getConfig().getBoolean("GOLEM.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
     }
   }
   else if(rightclick instanceof Wolf){  
    if (player.hasPermission("m4k.mobcatch.WOLF") || Main.plugin.getConfig().getBoolean("WOLF.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
     }
   }
   else if(rightclick instanceof Squid){  
    if (player.hasPermission("m4k.mobcatch.SQUID") || Main.plugin.getConfig().getBoolean("SQUID.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
     }
   }
   else if(rightclick instanceof Villager){  
    if (player.hasPermission("m4k.mobcatch.VILLAGER") || Main.plugin.getConfig().getBoolean("VILLAGER.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
     }
   }
   else if(rightclick instanceof Sheep){  
    if (player.hasPermission("m4k.mobcatch.SHEEP") || Main.plugin.getConfig().getBoolean("SHEEP.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
     }
   }
   else if(rightclick instanceof Rabbit){  
    if (player.hasPermission("m4k.mobcatch.RABBIT") || Main.plugin.getConfig().getBoolean("RABBIT.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
     }
   }
   else if(rightclick instanceof Endermite){  
    if (player.hasPermission("m4k.mobcatch.ENDERMITE") || Main.plugin.getConfig().getBoolean("ENDERMITE.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
     }
   }
   else if(rightclick instanceof Guardian){  
    if (player.hasPermission("m4k.mobcatch.GUARDIAN") || Main.plugin.getConfig().getBoolean("GUARDIAN.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
     }
   }
   else if(rightclick instanceof Giant){  
    if (player.hasPermission("m4k.mobcatch.GIANT") || Main.plugin.getConfig().getBoolean("GIANT.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
     }
   }
   else if(rightclick instanceof Horse){  
    if (player.hasPermission("m4k.mobcatch.HORSE") || Main.plugin.getConfig().getBoolean("HORSE.catch")){
    playEffect(loc);
    setAmount(player);
    spawninstance(player, rightclick, loc, inventory, nameent, endid);
     }
   } 
   // After a successful branch, spawninstance has removed the creature, so isDead reports true.
   // When no branch fired or the check failed, the creature is still alive and the click goes
   // through unchanged.
   if (rightclick.isDead()) {
    event.setCancelled(true); // caught: end the click, or the server spends the new egg in hand on the animal
   }
  }
  
 }
 }
}
