/**
 * Represents a game object: a gem, ball, pad, projectile or similar piece. Each object is stepped
 * and drawn every frame, and its behaviour branches on itemType and an integer state.
 * GameItem.init must run before any constructor, because every new item stores itself in the
 * static gameItems array at slot numItems and takes that slot as myId; updateItems then calls
 * update on each registered item in slot order. An item moves either toward a target (setMove,
 * advanced by procesMove) or along a direction (setMoveDirectional, advanced by
 * processMoveDirection), using directions scaled to ACCURACY. addEnergy turns damage into a state
 * by dividing by ppEnergy, which setLives sets, while collide and bounceSpheres use OpenMathFP
 * fixed-point maths to test and reflect a moving sphere against another. Items read and write
 * NewGame's shared gem range, counters, router tables and creature list.
 */
public class GameItem {

    public static final boolean DEBUG_GITEM = false;

    // move
    public static final int MOVE_MOVING = 1;
    public static final int MOVE_PAUSE = 2;
    public static final int MOVE_STOP = 4;
    /**
     * MOVE_TARGET and MOVE_DIRECTION choose which mover update calls. They only take effect
     * together with MOVE_MOVING, which update checks first.
     */
    public static final int MOVE_TARGET = 16;
    public static final int MOVE_DIRECTION = 32;
    public static final int MOVE_CHASE = 64;

    /**
     * Scale of the normalised direction: setMove and setMoveDirectional store direction * ACCURACY
     * / length, and movers divide by ACCURACY to get back to pixels.
     */
    public static final int ACCURACY = 100;
    public static final int ITEM_TYPE_GEM = 1;
    public static final int GITEM_TYPE_CURSOR = 1;
    public static final int OBJECT_TYPE_PAD = 0;
    public static final int OBJECT_TYPE_BALL = 1;
    public static final int OBJECT_TYPE_GEM = 2;
    /**
     * numItems is both the next free slot in gameItems and the id the next constructed item
     * receives. Nothing compares it with maxItems, so constructing more items than maxItems throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int numItems, maxItems;
    /**
     * Shared registry indexed by myId. Fixed slots are read directly: slot 0 is the item a black
     * hole pulls, slot 3 is the router whose progress carries riders, and gems start at
     * NewGame.firstGem.
     */
    public static GameItem gameItems[];
    public int itemType;
    protected int posX, posY;
    /**
     * Start point of the current move; procesMove offsets from it each step instead of adding to
     * posX, so per-step rounding does not accumulate.
     */
    protected int origX, origY;
    /**
     * Raw direction vector; for setMove it is the full offset to the target, and procesMove treats
     * its per-axis magnitude as the distance still to cover.
     */
    protected int directionX, directionY;
    /**
     * Direction scaled to length ACCURACY; getDirectionX and getDirectionY return these
     * components, not the raw ones.
     */
    protected int directionXN, directionYN;
    protected int targetX, targetY;
    /**
     * Bit set of MOVE_* flags; zero means the item is not moving.
     */
    protected int moveState;
    /**
     * Distance covered so far in a targeted move; procesMove adds velocity to it each step.
     */
    protected int progress;
    protected int velocity;
    protected int mass;
    /**
     * Added to velocity after each directional step only; targeted moves ignore it.
     */
    protected int acceleration;
    protected int radius;
    protected int spriteId;
    public Sprite sprite;
    public byte spriteColorVariant;
    /**
     * For a capsule, the gameItems index it follows; -1 when detached.
     */
    protected int data;
    /**
     * Accumulated damage. state is energy / ppEnergy, and energy is floored at minEnergy, which
     * setPhase sets.
     */
    protected int energy;
    protected int minEnergy;
    /**
     * energyBuffer holds energy still waiting to be applied; update releases up to ppEnergy of it
     * each time energyCounter counts down from 4 to zero.
     */
    protected int energyBuffer, energyCounter;
    /**
     * Per-type phase. For gems with itemType below 10, 0 to 7 are damage levels, -1 means the
     * destruction animation is running, 9 is a falling bonus and 10 is finished; other types reuse
     * it for their own phases.
     */
    protected int state;
    public int targetData;
    protected PlatformGraphics g;
    /**
     * Index in gameItems of an item whose actionPerformed collide calls when this item is hit; -1
     * for none.
     */
    protected int creature;
    protected int myId;
    protected int lives;
    /**
     * Energy per state step; setLives replaces the default 100 with lives/8, or lives/5 for
     * explosive gems.
     */
    protected int ppEnergy;
    /**
     * When true, a directional move that slows to zero reverses once at velocity 3 instead of
     * stopping, and the flag is cleared.
     */
    public boolean elastic;
    /**
     * 180 direction pairs stored as x then y, each scaled by 100; the first constructed item
     * builds the table.
     */
    public static int[] dirTable;
    /**
     * router is the router-point index an item rides along (-1 when not riding); routerSpeed is
     * the router item's own travel speed.
     */
    public int router, routerSpeed;
    /**
     * progressX and progressY hold the router's last step's displacement, which items with router
     * set copy onto their own position.
     */
    public int lastX, lastY, progressX, progressY;
    /**
     * Energy added on every update while the gem is alive and its sprite path is 8 or below.
     */
    protected int overcharge;
    /**
     * Per-type frame counter: arming time for a light switch, gravity and cooldown timing for a
     * black hole, and shot delay for a shooter.
     */
    protected int tCounter;
    /**
     * Half-width of the square area passed to checkGemCollision by light switches, explosives and
     * black holes.
     */
    public int effRadius;
    protected int energyGain;
    /**
     * ppEnergy multipliers an exploding gem deals: normalDamage + 1 to ordinary gems, and
     * mineDamage to other explosive gems.
     */
    public int normalDamage, mineDamage;
    /**
     * tarState is the state update steps toward, one step every 10 frames counted in
     * tarStateCount; -1 when idle.
     */
    protected int tarState, tarStateCount;
    /**
     * bounce counts frames of the bounce effect (-1 when off) played at bounceX, bounceY; collide
     * starts it, and draw ends it when the emitter reports no time left.
     */
    public int bounce, bounceX, bounceY;
    /**
     * Same scheme as bounce, for the explosion effect played at expX, expY.
     */
    public int explosion, expX, expY;
    /**
     * Makes the explosion effect and transform fire only once per item.
     */
    public boolean exploded;
    /**
     * Bonus id taken from BreakConstants.bonusTable when a destroyed gem turns into a falling
     * bonus.
     */
    public int myBonus;
    /**
     * For a shooter gem, the gameItems index of its projectile.
     */
    public int projectile;
    public int transformation;
    /**
     * Index into NewGame.creatures that transform acts on; 0 turns transform off.
     */
    public int transIndex;
    /**
     * Frame countdown after which a projectile or a finishing gem stops and is hidden; values of 0
     * or below do nothing.
     */
    public int shootTimeout;
    /**
     * Any value other than -1 prevents the extra-gem and bonus roll when the gem is destroyed.
     */
    public int ghost;
    public int numActions;
    /**
     * Inactive items skip update and draw, and isAllive reports them as not alive.
     */
    public boolean active;
    

    /**
     * Builds an item with counters cleared and index-like fields set to -1 to mean none, then
     * registers it at slot numItems of gameItems.
     */
    public GameItem(
            int itemType, int x, int y,
            int radius, int spriteId, int colorVariant) {
        this.itemType = itemType;
        posX = x;
        posY = y;
        origX = 0;
        origY = 0;
        directionX = 0;
        directionY = 0;
        directionXN = 0;
        directionYN = 0;
        targetX = 0;
        targetY = 0;
        moveState = 0;
        velocity = 0;
        mass = 0;
        acceleration = 0;
        progress = 0;
        energy = 0;
        minEnergy = 0;
        state = 0;
        overcharge = 0;
        tCounter = 0;
        effRadius = 0;
        energyGain = 0;
        bounceX = 0;
        bounceY = 0;
        expX = 0;
        expY = 0;
        normalDamage = 0;
        mineDamage = 0;
        transformation = 0;
        energyBuffer = 0;
        numActions = 0;
        routerSpeed = 4;

        ghost = -1;
        energyCounter = -1;
        transIndex = -1;
        myBonus = -1;
        router = -1;
        data = -1;
        lives = -1;
        creature = -1;
        tarState = -1;
        tarStateCount = -1;
        bounce = -1;
        explosion = -1;
        projectile = -1;
        targetData = -1;
        shootTimeout = -1;

        // Default step size, used until setLives sets it; setPhase and addEnergy depend on it.
        ppEnergy = 100;
        this.radius = radius;
        this.spriteId = spriteId;
        spriteColorVariant = (byte) colorVariant;
        elastic = false;
        exploded = false;
        active = true;

        // dirTable is static, so only the first item constructed after class load computes it.
        if (dirTable == null) {
            genDirectionTable();
        }

        // Seeding the last position with the start point makes the router's first reported
        // progress zero.
        if (this.itemType == BreakConstants.GEM_TYPE_ROUTER) {
            lastX = this.posX;
            lastY = this.posY;
            progressX = 0;
            progressY = 0;
        }

        // A negative spriteId leaves sprite null; draw and the sprite step in update check for
        // that.
        if (this.spriteId >= 0) {
            sprite = new Sprite(this.spriteId);
            sprite.visible = true;

            // The colour variant only overrides the sprite's own when it is positive.
            if (spriteColorVariant > 0) {
                sprite.colorVariant = spriteColorVariant;
            }

            sprite.startPath(0);

            // Items with type below 10 start on a random frame of path 0, chosen between 0 and the
            // path's frame count minus one.
            if (this.itemType < 10) {
                sprite.setVariant(0,
                        Utils.randomInterval(0, sprite.getFramesCount(0) - 1));
            }

            Sprite.acquire(this.spriteId);
            Sprite.ensureResources();
        }

        // The id equals the slot index; collide, the explosion loops and the light switch compare
        // myId to tell an item from itself.
        myId = numItems;

        gameItems[numItems] = this;

        numItems++;

    }

    /**
     * Replaces the registry and resets numItems to 0, so items built earlier are no longer reached
     * by updateItems; call this before constructing items.
     */
    public static void init(int maxItems) {

        GameItem.maxItems = maxItems;
        gameItems = new GameItem[GameItem.maxItems];
        numItems = 0;
    }

    /**
     * Drops the registry; init has to run again before items are constructed or updateItems
     * touches the array.
     */
    public static void clean() {
        if (gameItems != null) {
            gameItems = null;
        }
    }

    /**
     * numItems is read on every pass, so an item constructed during another item's update is also
     * updated in the same call.
     */
    public static void updateItems() {
        for (int i = 0; i < numItems; i++) {
            gameItems[i].update();
        }
    }

    /**
     * Runs one frame for this item: steps the sprite and motion, then each type-specific block in
     * turn. Blocks are separate if statements, so later ones see state changes made earlier in the
     * same call.
     */
    protected void update() {
        if (!active) {
            return;
        }

        if (sprite != null) {
            sprite.update();
        }
        if (flagUsed(moveState, MOVE_MOVING)) {
            if (flagUsed(moveState, MOVE_TARGET)) {
                procesMove();

                // The router records each targeted step's displacement so riders can move by the
                // same amount in the same frame.
                if (itemType == BreakConstants.GEM_TYPE_ROUTER) {
                    progressX = posX - lastX;
                    progressY = posY - lastY;

                    lastX = posX;
                    lastY = posY;
                }
            } else {
                if (flagUsed(moveState, MOVE_DIRECTION)) {
                    processMoveDirection();
                }
            }
        } else {
            // While not moving, progress is zeroed so riders stay put.
            progressX = 0;
            progressY = 0;
        }

        // A bonus gem in state -1 is hidden once its last animation has finished.
        if (itemType == BreakConstants.GEM_TYPE_BONUS && state == -1 && !sprite.isPlaying()) {
            sprite.visible = false;
        }

        // Applies buffered energy every fourth frame, up to ppEnergy at a time, while the gem is
        // in states 0 to 7. Example: ppEnergy 50 and buffer 120 apply 50, 50, then 20 over three
        // releases.
        if (itemType < 10 || itemType == BreakConstants.GEM_TYPE_EXPLOSIVE) {
            if ((state < 8) && (state >= 0)
                    && (energyBuffer != 0)) {
                energyCounter--;

                if (energyCounter == 0) {
                    energyCounter = 4;

                    if (energyBuffer > ppEnergy) {
                        addEnergy(ppEnergy, true);
                        energyBuffer -= ppEnergy;
                    } else {
                        addEnergy(energyBuffer, true);
                        energyBuffer = 0;
                    }

                }
            }
        }

        // Overcharge keeps adding energy each frame while the sprite path is at most 8, so the gem
        // moves up through the states by itself.
        if (itemType < 10) {
            if (overcharge != 0) {
                if (isAllive()) {
                    if (sprite.playingPath <= 8) {
                        addEnergy(overcharge, false);
                    }
                }
            }
        }

        // When the timeout runs out, the projectile goes back to state 0, the idle value a shooter
        // waits for before firing again.
        if (itemType == BreakConstants.ITEM_TYPE_PROJECTILE) {
            if (shootTimeout > 0) {
                shootTimeout--;

                if (shootTimeout == 0) {
                    state = 0;
                    stopItemMove();
                    sprite.visible = false;
                }
            }
        }

        // A gem in state 10 is hidden once its animation ends; while the animation still plays,
        // shootTimeout can cut it short.
        if (itemType < 10) {
            if (state == 10 && !sprite.isPlaying()) {
                sprite.visible = false;
            } else if (state == 10 && sprite.isPlaying()) {
                if (shootTimeout > 0) {
                    shootTimeout--;

                    if (shootTimeout == 0) {
                        stopItemMove();
                        sprite.visible = false;
                    }
                }
            }
        }

        // A light switch counts arming frames in state 1 and becomes active (phase 2) after
        // LS_FRAMES_TO_ACTIVATE.
        if (itemType == BreakConstants.GEM_TYPE_LIGHT_SWITCH) {
            if (state == 1) {	// arming
                tCounter++;

                if (tCounter >= BreakConstants.LS_FRAMES_TO_ACTIVATE) {
                    setPhase(2);
                }
            } else if (state == 2) {
                // While active, every other live gem of type below 10 in states 0 to 7 whose box
                // meets this switch's area gets energyGain on each frame, through the buffered
                // path.
                for (int i = 0; i < NewGame.gemCount; i++) {
                    if ((GameItem.gameItems[NewGame.firstGem + i].state <= 7)
                            && (GameItem.gameItems[NewGame.firstGem + i].state >= 0)) {
                        if (GameItem.gameItems[NewGame.firstGem + i].isAllive()) {
                            if (GameItem.gameItems[NewGame.firstGem + i].myId != myId) {
                                if (GameItem.gameItems[NewGame.firstGem + i].itemType < 10) {
                                    if (checkGemCollision(NewGame.firstGem + i,
                                            (-effRadius), (-effRadius),
                                            (effRadius), (effRadius))) {
                                        GameItem.gameItems[NewGame.firstGem + i].addEnergy(energyGain, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // An explosive gem that has reached state 5 (the cap addEnergy puts on it) detonates once
        // its animation ends. It moves to state 6, which isAllive treats as dead, so the blast
        // runs only once.
        if (itemType == BreakConstants.GEM_TYPE_EXPLOSIVE) {
            if (state == 5) {
                if (isAllive()) {
                    if (!sprite.isPlaying()) {
                        sprite.visible = false;

                        state = 6;
                        NewGame.explosionCount++;

                        GameCommon.updateSoundEvnet(Constants.SND_FX_EXPLOSION);

                        for (int i = 0; i < NewGame.gemCount; i++) {
                            if (GameItem.gameItems[NewGame.firstGem + i].isAllive()) {
                                if (GameItem.gameItems[NewGame.firstGem + i].myId != myId) {
                                    if (GameItem.gameItems[NewGame.firstGem + i].state >= 0) {
                                        if ((GameItem.gameItems[NewGame.firstGem + i].itemType < 10)
                                                || (GameItem.gameItems[NewGame.firstGem + i].itemType == BreakConstants.GEM_TYPE_EXPLOSIVE)) {
                                            if (checkGemCollision(NewGame.firstGem + i,
                                                    (-effRadius), (-effRadius),
                                                    (effRadius), (effRadius))) {
                                                // Damage arrives through buffered addEnergy.
                                                // Example: normalDamage 1 and ppEnergy 20 give 40,
                                                // so 20 applies now and 20 is buffered.
                                                if (GameItem.gameItems[NewGame.firstGem + i].itemType == BreakConstants.GEM_TYPE_EXPLOSIVE) {
                                                    GameItem.gameItems[NewGame.firstGem + i].addEnergy(mineDamage * GameItem.gameItems[NewGame.firstGem + i].ppEnergy, false);
                                                } else {
                                                    GameItem.gameItems[NewGame.firstGem + i].addEnergy((normalDamage + 1) * GameItem.gameItems[NewGame.firstGem + i].ppEnergy, false);

                                                    // A stationary gem is pushed away from the blast
                                                    // centre at velocity 3, slowing by 1 each step.
                                                    // Being elastic, it moves 3, 2 and 1 pixels, then
                                                    // reverses at velocity 3 and comes back.
                                                    if (!GameItem.gameItems[NewGame.firstGem + i].isMoving()) {
                                                        GameItem.gameItems[NewGame.firstGem + i].setMoveDirectional((GameItem.gameItems[NewGame.firstGem + i].posX - posX), (GameItem.gameItems[NewGame.firstGem + i].posY - posY));
                                                        GameItem.gameItems[NewGame.firstGem + i].setVelocity(3, (-1));
                                                        GameItem.gameItems[NewGame.firstGem + i].elastic = true;
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Creatures inside the blast area take hit(3), but only for the sucker,
                        // shooter and predator types.
                        for (int i = 0; i < NewGame.creatureCount; i++) {
                            if (checkGemCollision(NewGame.creatures[i].myId,
                                    (-effRadius), (-effRadius),
                                    (effRadius), (effRadius))) {
                                if (NewGame.creatures[i].isAllive()) {
                                    if ((NewGame.creatures[i].itemType == Creature.CREATURE_TYPE_SUCKER)
                                            || (NewGame.creatures[i].itemType == Creature.CREATURE_TYPE_SHOOTER)
                                            || (NewGame.creatures[i].itemType == Creature.CREATURE_TYPE_PREDATOR)) {
                                        NewGame.creatures[i].hit(3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // While tCounter is within the gravity duration, each frame that item 0 overlaps the hole
        // bends item 0's direction toward it. After that, tCounter keeps counting up to the reset
        // value and then returns to 0, which acts as a cooldown.
        if (itemType == BreakConstants.GEM_TYPE_BLACKHOLE) {
            effRadius = 20;

            if (tCounter > BreakConstants.BLACKHOLE_GRAVITY_DURATION) {
                tCounter++;

                if (tCounter >= BreakConstants.BLACKHOLE_GRAVITY_RESET) {
                    tCounter = 0;
                }
            } else {
                if (checkGemCollision(0,
                        (-effRadius), (-effRadius),
                        (effRadius), (effRadius))) {
                    tCounter++;
                    // The new direction is item 0's scaled direction plus the offset to the hole.
                    // Example: heading (0,100) with the hole 30 pixels to the right gives
                    // (30,100), which setMoveDirectional normalises again.
                    int mdx = GameItem.gameItems[0].getDirectionX();
                    int mdy = GameItem.gameItems[0].getDirectionY();
                    int tx = (posX - GameItem.gameItems[0].posX);
                    int ty = (posY - GameItem.gameItems[0].posY);
                    GameItem.gameItems[0].setMoveDirectional((tx + mdx), (ty + mdy));
                }
            }
        }

        if (itemType == BreakConstants.GEM_TYPE_SHOOTER) {
            // An active shooter only fires when its projectile is idle (state 0); tCounter counts
            // down the delay between shots.
            if ((state == 1) && (GameItem.gameItems[projectile].state == 0)) {
                if (tCounter > 0) {
                    tCounter--;
                } else {
                    tCounter = BreakConstants.SHOOTER_SHOT_TIMER;

                    GameItem.gameItems[projectile].posX = posX;
                    GameItem.gameItems[projectile].posY = posY;

                    GameItem.gameItems[projectile].setVelocity(3, 0);
                    GameItem.gameItems[projectile].state = 1;
                    GameItem.gameItems[projectile].sprite.startPath(0);
                    GameItem.gameItems[projectile].sprite.visible = true;

                    // Picks one of eight axis or diagonal directions and plays the matching
                    // shooter path, 1 to 8.
                    switch (Utils.randomInterval(0, 7)) {
                        case 0:
                            GameItem.gameItems[projectile].setMoveDirectional(0, 1);
                            sprite.startPath(1);
                            break;

                        case 1:
                            GameItem.gameItems[projectile].setMoveDirectional((-1), 0);
                            sprite.startPath(2);
                            break;

                        case 2:
                            GameItem.gameItems[projectile].setMoveDirectional(0, (-1));
                            sprite.startPath(3);
                            break;

                        case 3:
                            GameItem.gameItems[projectile].setMoveDirectional(1, 0);
                            sprite.startPath(4);
                            break;

                        case 4:
                            GameItem.gameItems[projectile].setMoveDirectional((-1), 1);
                            sprite.startPath(5);
                            break;

                        case 5:
                            GameItem.gameItems[projectile].setMoveDirectional(1, 1);
                            sprite.startPath(6);
                            break;

                        case 6:
                            GameItem.gameItems[projectile].setMoveDirectional((-1), (-1));
                            sprite.startPath(7);
                            break;

                        case 7:
                            GameItem.gameItems[projectile].setMoveDirectional(1, (-1));
                            sprite.startPath(8);
                            break;

                        default:
                            break;
                    }

                    // Two immediate steps place the projectile away from the shooter's centre; on
                    // an axis at velocity 3 that is 6 pixels.
                    GameItem.gameItems[projectile].processMoveDirection();
                    GameItem.gameItems[projectile].processMoveDirection();
                }
            } else if ((GameItem.gameItems[projectile].state == 2) && !GameItem.gameItems[projectile].sprite.isPlaying()) {
                GameItem.gameItems[projectile].state = 0;
            }
        }

        if (itemType == BreakConstants.GEM_TYPE_CAPSULE) {
            // An attached capsule copies the position of the item at index data while the capsule
            // bonus lasts; otherwise it detaches and hides.
            if (data != -1) {
                if (NewGame.isBonusActive(BreakConstants._BONUS_CAPSULE)) {
                    posX = GameItem.gameItems[data].getX();
                    posY = GameItem.gameItems[data].getY();
                } else {
                    sprite.visible = false;
                    data = -1;
                    state = -1;
                }
            }
        }

        // A stopped router heads to the first entry of routerTargets for its current point, and
        // state becomes that point's index. A null entry leaves the router where it is.
        if ((itemType == BreakConstants.GEM_TYPE_ROUTER) && !isMoving()) {
            if (NewGame.routerTargets[state] != null) {
                int tx = NewGame.routerTargets[state][0];

                setMove(NewGame.routerData[tx][BreakConstants.ROUTER_POSX], NewGame.routerData[tx][BreakConstants.ROUTER_POSY]);
                setVelocity(routerSpeed, 0);
                state = tx;
            }
        }

        // Riders first add the router's displacement for this frame, then follow their own router
        // path at speed 5.
        if (router > (-1)) {
            posX += GameItem.gameItems[3].progressX;
            posY += GameItem.gameItems[3].progressY;

            if (!isMoving()) {
                if (NewGame.routerTargets[router] != null) {
                    int tx = NewGame.routerTargets[router][0];

                    setMove(NewGame.routerData[tx][BreakConstants.ROUTER_POSX], NewGame.routerData[tx][BreakConstants.ROUTER_POSY]);
                    setVelocity(5, 0);
                    router = tx;
                }
            }
        }

        // When a destroyed gem's animation ends, path 8 turns it into a falling bonus in state 9;
        // any other path leaves it finished in state 10.
        if ((itemType < 10) && (state == -1) && (sprite != null) && !sprite.isPlaying()) {
            if (sprite.getPlayPath() == 8) {
                int bType = Utils.randomInterval(0, (BreakConstants.bonusTable.length - 1));

                state = 9;
                sprite.startPath(state);
                myBonus = BreakConstants.bonusTable[bType];

                if (NewGame.gameType == NewGame.GAME_TYPE_ARKANOID) {
                    setMoveDirectional(0, 1);
                    setVelocity(4, 0);
                } else {
                    // The bonus direction comes from a random dirTable entry; index bType selects
                    // the pair at bType*2 and bType*2+1.
                    bType = Utils.randomInterval(0, (180 - 1));
                    setMoveDirectional(dirTable[bType * 2], dirTable[(bType * 2) + 1]);
                    setVelocity(4, 0);
                }

            } else {
                state = 10;
            }
        }

        // clean up - beautify removing of gem
        if ((itemType < 10) && (tarState != (-1))) {
            // Moves the state up by one every 10 frames, replaying the matching path, until it
            // reaches tarState. If state 8 is reached first, the gem goes to -1 instead.
            tarStateCount++;

            if (tarStateCount >= 10) {
                if (state == 8) {
                    state = (-1);
                    tarState = (-1);

                    return;
                }

                tarStateCount = 0;
                state++;
                sprite.startPath(state);

                System.out.println("State        : " + state);
                System.out.println("Target state : " + tarState);

                if (state == tarState) {
                    tarState = (-1);
                }
            }
        }

        // The effect counters advance each frame; draw sets them back to -1 when the emitter
        // reports no time left.
        if (bounce != (-1)) {
            bounce++;
        }

        if (explosion != (-1)) {
            explosion++;
        }

    }

    public static GameItem addItem(int type, int x, int y, int radius, int sprite_id, int colorVar) {
        return new GameItem(type, x, y, radius, sprite_id, colorVar);
    }

    /**
     * Starts a move to an absolute point. A target equal to the current position returns before
     * moveState is set, so the item keeps its earlier motion flags.
     */
    public void setMove(int targetX, int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;

        origX = posX;
        origY = posY;

        directionX = this.targetX - posX;
        directionY = this.targetY - posY;
        int len = Utils.length(directionX, directionY);
        if (len == 0) {
            return;
        }
        directionXN = directionX * ACCURACY / len;
        directionYN = directionY * ACCURACY / len;

        progress = 0;
        moveState = MOVE_MOVING | MOVE_TARGET;
    }

    /**
     * Starts an open-ended move along (ix, iy). A zero vector returns early: the raw direction
     * becomes 0, but the old scaled direction and moveState remain.
     */
    public void setMoveDirectional(int ix, int iy) {
        origX = posX;
        origY = posY;

        directionX = ix;
        directionY = iy;

        int len = Utils.length(directionX, directionY);
        if (len == 0) {
            return;
        }
        directionXN = directionX * ACCURACY / len;
        directionYN = directionY * ACCURACY / len;

        moveState = MOVE_MOVING | MOVE_DIRECTION;
    }

    /**
     * Treats (ix, iy) as already of unit length and scales it by 100 without dividing by its
     * length; (1,1) therefore moves about 1.41 times faster than (1,0).
     */
    public void setMoveDirectionalN(int ix, int iy) {
        directionX = ix;
        directionY = iy;

        directionXN = directionX * 100;
        directionYN = directionY * 100;

        moveState = MOVE_MOVING | MOVE_DIRECTION;
    }

    /**
     * Flips both the raw and the scaled direction; the origin is kept.
     */
    public void invertDirection() {
        directionX = (-directionX);
        directionY = (-directionY);
        directionXN = (-directionXN);
        directionYN = (-directionYN);
    }

    public void stopItemMove() {
        moveState = 0;
    }

    public boolean isMoving() {
        return flagUsed(moveState, MOVE_MOVING);
    }

    /**
     * Advances a targeted move: progress grows by velocity, and each axis is placed at origin +
     * direction * progress / ACCURACY, capped at the target. Example: going 25 pixels down with
     * directionYN 100 and velocity 10 gives offsets 10, 20, then 30; 30 passes 25, so the item
     * snaps to the target.
     */
    protected void procesMove() {

        progress += velocity;

        int moveX = directionXN * progress / ACCURACY;
        int moveY = directionYN * progress / ACCURACY;

        /******** small moves *********/
        if (Math.abs(directionX) < 2) // too short
        {
            // An axis shorter than 2 pixels takes its full length from the first step, so that
            // axis counts as arrived at once.
            moveX = directionX;
        }

        if (Math.abs(directionY) < 2) // too short
        {
            moveY = directionY;
        }

        // Only when both axes have reached their distance is the position set exactly to the
        // target and the move ended; otherwise each axis is capped on its own.
        if (Math.abs(moveX) >= Math.abs(directionX)
                && Math.abs(moveY) >= Math.abs(directionY)) {
            posX = targetX;
            posY = targetY;

            finishMove();

        } else {
            if (Math.abs(moveX) >= Math.abs(directionX)) {
                posX = targetX;
            } else {
                posX = origX + moveX;
            }

            if (Math.abs(moveY) >= Math.abs(directionY)) {
                posY = targetY;
            } else {
                posY = origY + moveY;
            }
        }
    }

    /**
     * Moves by the scaled direction * velocity / ACCURACY, then adds acceleration. With no
     * acceleration and velocity 0, the first step moves nothing and stops the item.
     */
    protected void processMoveDirection() {
        int moveX = directionXN * velocity / ACCURACY;
        int moveY = directionYN * velocity / ACCURACY;

        if (BreakConstants.DEBUG_PAD) {
            System.out.println("PM >> DirX : " + directionXN);
            System.out.println("PM >> DirY : " + directionYN);
        }

        posX += moveX;
        posY += moveY;

        velocity += acceleration;

        // Reaching zero speed either stops the item or, if it is elastic, reverses it once at
        // speed 3.
        if (velocity <= 0) {
            if (elastic) {
                elastic = false;
                velocity = 3;
                invertDirection();
            } else {
                velocity = 0;
                stopItemMove();
            }
        }
    }

    /**
     * Paints the sprite and any bounce or explosion effect. emitters 0 and 1 are shared by all
     * items, so each item moves them to its own effect point before setting the frame and drawing.
     */
    protected void draw() {
        int timeRemaining;

        if (!active) {
            return;
        }
        // draw sprite here
        if (sprite != null && (itemType != BreakConstants.ITEM_TYPE_PROJECTILE || state > 0)) {
            sprite.colorVariant = spriteColorVariant;
            sprite.paint(posX, posY);
        }

        if (bounce != (-1)) {
            NewGame.game.emitters[0].posX = bounceX;
            NewGame.game.emitters[0].posY = bounceY;

            timeRemaining = NewGame.game.emitters[0].setState(bounce);

            if (timeRemaining != 0) {
                NewGame.game.emitters[0].draw();
            } else {
                bounce = (-1);
            }

        }

        if (explosion != (-1)) {
            NewGame.game.emitters[1].posX = expX;
            NewGame.game.emitters[1].posY = expY;

            timeRemaining = NewGame.game.emitters[1].setState(explosion);

            if (timeRemaining != 0) {
                NewGame.game.emitters[1].draw();
            } else {
                explosion = (-1);
            }

        }

    }

    /**
     * Called by procesMove on arrival; clears every move flag.
     */
    protected void finishMove() {
        moveState = 0;
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    /**
     * Returns the scaled component (direction scaled to length 100), not the raw offset.
     */
    public int getDirectionX() {
        return directionXN;
    }

    public int getDirectionY() {
        return directionYN;
    }

    public void setItemPosition(int newX, int newY) {
        posX = newX;
        posY = newY;
    }

    /**
     * velocity is added to progress in targeted moves; acceleration is only applied in directional
     * moves.
     */
    public void setVelocity(int velocity, int acceleration) {
        this.velocity = velocity;
        this.acceleration = acceleration;
    }

    public int getVelocity() {
        return velocity;
    }

    public void setData(int data) {
        this.data = data;
    }

    public int getData() {
        return data;
    }

    /**
     * The dead states differ by type: 6 for explosives, -1 for capsules, and -1 or 10 for
     * everything else. A falling bonus in state 9 still counts as alive.
     */
    public boolean isAllive() {
        if (!active) {
            return false;
        }

        if (itemType == BreakConstants.GEM_TYPE_EXPLOSIVE) {
            return (state != 6);
        }

        if (itemType == BreakConstants.GEM_TYPE_CAPSULE) {
            return (state != (-1));
        }

        return ((state != (-1)) && (state != 10));
    }

    /**
     * Handles a hit according to item type. Several special types only change phase and ignore
     * amount. Other gems add energy gradually unless now is true: the first ppEnergy applies at
     * once and the rest waits in energyBuffer for update. Example: ppEnergy 50 and amount 120
     * apply 50 now and buffer 70.
     */
    public void addEnergy(int amount, boolean now) {
        if (itemType == BreakConstants.GEM_TYPE_BOUNCE) {
            setPhase(1); // armed
            return;
        }

        // An unused bonus gem flies toward the pad's middle (only vertically in Arkanoid mode) and
        // transforms; a bonus that was already triggered goes to phase 3.
        if (itemType == BreakConstants.GEM_TYPE_BONUS) {
            if (state == 0) { // ready, not used
                if (NewGame.gameType == NewGame.GAME_TYPE_ARKANOID) {
                    setMoveDirectional(0, (NewGame.game.getPadMiddleY() - posY));
                } else {
                    setMoveDirectional((NewGame.game.getPadMiddleX() - posX), (NewGame.game.getPadMiddleY() - posY));
                }

                setVelocity(3, 0);
                setPhase(2); // moving
                transform();
            } else {
                setPhase(3); // done
            }

            return;
        }

        if (itemType == BreakConstants.GEM_TYPE_LIGHT_SWITCH) {
            if ((state == 0) || (state == 3)) // ready or passifying
            {
                setPhase(1); // arming
            } else {
                if (state != 3) {
                    setPhase(3); // passifying
                }
            }

            return;
        }

        if (itemType == BreakConstants.GEM_TYPE_CAPSULE) {
            return;
        }

        if (itemType == BreakConstants.GEM_TYPE_BLACKHOLE) {
            return;
        }

        // Each hit toggles a shooter between active and idle; becoming active restarts the shot
        // timer.
        if (itemType == BreakConstants.GEM_TYPE_SHOOTER) {
            if (state == 0) {
                state = 1;
                sprite.startPath(BreakConstants.SHOOTER_PATH_ACTIVE);
                tCounter = BreakConstants.SHOOTER_SHOT_TIMER;
            } else {
                state = 0;
                sprite.startPath(BreakConstants.SHOOTER_PATH_IDLE);
            }

            return;
        }

        if (itemType == BreakConstants.GEM_TYPE_BLOCK) {
            return;
        }

        // A negative energy keeps the gem from changing at all.
        if (energy < 0) {
            return;
        }

        // While the ball is docked, only immediate energy applies, so releases from the buffer in
        // update still go through.
        if (NewGame.ballDocked && !now) {
            return;
        }

        // gradual adding or not?
        if (!now) {
            // When a release is already under way, the new amount only joins the buffer and
            // nothing is applied on this call.
            if (energyBuffer > 0) {
                // already in progress
                energyBuffer += amount;
                return;
            } else {
                if (amount > ppEnergy) {
                    energyBuffer = amount - ppEnergy;
                    amount = ppEnergy;
                    energyCounter = 4;
                }
            }
        }

        int oldState = state;

        energy += amount;

        // The floor set by setPhase means a negative amount cannot take the gem below its current
        // phase.
        if (energy < minEnergy) {
            energy = minEnergy; // limit it to the last match state
        }

        // Example: ppEnergy 50 and energy 170 give state 3, which is then limited to 5 for
        // explosives and 8 for all other types.
        state = energy / ppEnergy;

        if (itemType == BreakConstants.GEM_TYPE_EXPLOSIVE) {
            if (state > 5) {
                state = 5;
            }
        } else {
            if (state > 8) {
                state = 8;
            }
        }

        if (state < 0) {
            state = 0;
        }

        // On reaching 8, unless three column bonuses are already counted or ghost is set, one
        // random roll decides both the extra gem and the bonus: above 70 the gem plays path 8,
        // which update turns into a falling bonus; otherwise it plays path 11, which ends in state
        // 10.
        if (oldState != state) {
            if (state == 8) {
                if ((NewGame.colBonus < 3)
                        && (ghost == (-1))) {
                    int rn = Utils.randomInterval(0, (100));

                    if (rn < BreakConstants.EXTRA_GEM_CHANCE) { // that's the probability of new ball creation on a desctroyed gem
                        if (NewGame.extraGems != 0) {
                            // The extra gem reuses the last reserved inactive slot in the gem
                            // range, moves it here and activates it, using up one reserve.
                            int newExtra = NewGame.firstGem + (NewGame.extraGems - 1);

                            GameItem.gameItems[newExtra].posX = posX;
                            GameItem.gameItems[newExtra].posY = posY;

                            GameItem.gameItems[newExtra].active = true;
                            NewGame.extraGems--;
                        }
                    }

                    if (rn > 70) // that's the probability of a bonus on a destroyed gem
                    {
                        sprite.startPath(state);
                    } else {
                        sprite.startPath(11);
                    }
                } else {
                    sprite.startPath(11);
                }
            } else {
                sprite.startPath(state);
            }

            // The first time a gem is destroyed, it starts the explosion effect and runs
            // transform. It then waits in state -1 until update sees the animation finish.
            // Explosive gems are capped at 5 and never take this path.
            if (state == 8) {
                if (!exploded) {
                    explosion = 0;
                    expX = posX;
                    expY = posY;

                    exploded = true;

                    transform();
                }

                state = (-1);
            }
        }
    }

    /**
     * Places the creature at transIndex. Most transformations start it at this gem in state 0.
     * Values 30, 32, 33 and 36 start it at x 30 and y GameCommon.deskH_2, with a path chosen by
     * value, in state 5.
     */
    private void transform() {
        if (transformation != 0) {
            if (transIndex != 0) {
                if ((transformation != 32)
                        && (transformation != 33)
                        && (transformation != 36)
                        && (transformation != 30)) {
                    NewGame.creatures[transIndex].posX = posX;
                    NewGame.creatures[transIndex].posY = posY;

                    NewGame.creatures[transIndex].enterState(0);
                    GameCommon.updateSoundEvnet(Constants.SND_FX_FRIENDFREE);

                    NewGame.createdGodCreatures++;
                } else {
                    NewGame.creatures[transIndex].posX = 30;
                    NewGame.creatures[transIndex].posY = GameCommon.deskH_2;

                    if (transformation == 30) {
                        NewGame.creatures[transIndex].sprite.startPath(5);
                    } else {
                        if (transformation == 32) {
                            NewGame.creatures[transIndex].sprite.startPath(4);
                        } else {
                            if (transformation == 33) {
                                NewGame.creatures[transIndex].sprite.startPath(3);
                            } else {
                                if (transformation == 36) {
                                    NewGame.creatures[transIndex].sprite.startPath(11);
                                }
                            }
                        }
                    }

                    NewGame.creatures[transIndex].enterState(5);
                    GameCommon.updateSoundEvnet(Constants.SND_FX_ENEMYBORN);
                }
            }
        }
    }

    /**
     * The first call on a light switch with effRadius 0 sets its radius instead of its phase. A
     * router jumps to router point phase, and its last position is reset so no progress is
     * reported. Other items set energy and its floor to phase * ppEnergy (ppEnergy 50 and phase 3
     * give 150), and phase 8 becomes -1. Call setLives first, since ppEnergy is read here.
     */
    public void setPhase(int phase) {
        if ((itemType == BreakConstants.GEM_TYPE_LIGHT_SWITCH) && (effRadius == 0)) {
            effRadius = phase;
            return;
        }
        if (itemType == BreakConstants.GEM_TYPE_ROUTER) {
            state = phase;
            posX = NewGame.routerData[state][BreakConstants.ROUTER_POSX];
            posY = NewGame.routerData[state][BreakConstants.ROUTER_POSY];
            lastX = posX;
            lastY = posY;
        } else {
            state = phase;
            minEnergy = energy = phase * ppEnergy;

            sprite.startPath(state);

            if (state == 8) {	// dead
                state = (-1);
            }
        }
    }

    /**
     * Splits lives into 8 state steps, or 5 for explosives: 400 lives give ppEnergy 50, or 80.
     * Fewer lives than steps make ppEnergy 0, and the division in addEnergy then throws
     * ArithmeticException. A light switch also takes energyGain = lives/100 the first time this
     * runs.
     */
    public void setLives(int lives) {
        if (itemType == BreakConstants.GEM_TYPE_LIGHT_SWITCH) {
            if (energyGain == 0) {
                energyGain = lives / 100;
            }
        }

        if (itemType == BreakConstants.GEM_TYPE_EXPLOSIVE) {
            this.lives = lives;
            ppEnergy = this.lives / 5;
        } else {
            this.lives = lives;
            ppEnergy = this.lives / 8;
        }
    }

    /**
     * Hook that collide calls on a linked creature item, passing the id of the gem that was hit;
     * here it does nothing.
     */
    protected void actionPerformed(int requestor) {

    }

    /**
     * Routers never collide. For type 1, everything collides except gems past state 8, triggered
     * bonuses, projectiles and explosives at state 5 or above. For type 0, only a moving bonus, a
     * gem past state 8 or a flying projectile do. Any other type returns false.
     */
    protected boolean collides(int collisionType) {
        if (itemType == BreakConstants.GEM_TYPE_ROUTER) {
            return false;
        }

        if (collisionType == 1) {
            if ((itemType < 10) && (state > 8))
            {
                return false;
            }
            
            if ((itemType == BreakConstants.GEM_TYPE_BONUS) && (state > 0))
            {
                return false;
            }
            
            if (itemType == BreakConstants.ITEM_TYPE_PROJECTILE)
            {
                return false;
            }
            
            if ((itemType == BreakConstants.GEM_TYPE_EXPLOSIVE) && (state >= 5))
            {
                return false;
            }
            
            return true;
        } else {
            if (collisionType == 0) {
                if ((itemType == BreakConstants.GEM_TYPE_BONUS) && (state == 2))
                {
                    return true;
                }
                
                if ((itemType < 10) && (state > 8))
                {
                    return true;
                }
                
                if ((itemType == BreakConstants.ITEM_TYPE_PROJECTILE) && (state == 1))
                {
                    return true;
                }
            }
        }

        return false;
    }

    public void setProjectile() {
    }
    
    /**
     * With a multi-bit mask, returns true when any of its bits is set.
     */
    public static boolean flagUsed(int flags, int mask) {
        return ((flags & mask) > 0);
    }
    
    public int getState() {
        return state;
    }

    public void setOvercharge(int e) {
        overcharge = e;
    }
    
    /**
     * Position after one directional step at the current velocity, ignoring acceleration.
     */
    public int getNextX() {
        return posX + getNextXM();
    }
    
    public int getNextY() {
        return posY + getNextYM();
    }
      
    public int getNextXM() {
        return directionXN * velocity / ACCURACY;
    }
    
    public int getNextYM() {
        return directionYN * velocity / ACCURACY;
    }
    
    /**
         * Sets pad extender router
         */
        public void setRouter(int r) {
            // Unlike setPhase, this leaves lastX and lastY as they were, so the next targeted
            // router step reports the jump as part of its progress.
            state = r;
            posX = NewGame.routerData[state][BreakConstants.ROUTER_POSX];
            posY = NewGame.routerData[state][BreakConstants.ROUTER_POSY];
        }
        
        /**
         * Swept test of a moving sphere against another one during this step. It returns true on
         * contact; with save set, it also records the nearest contact of the frame in NewGame.
         * Example: mover at (0,0) heading (100,0) at velocity 10 with radius 3, target at (12,0)
         * with radius 3: gap 6, travel 10, contact 6 along the path at (6,0).
         */
        public static boolean collide(
		int movingIndex,
                int lastGemCollision,
		boolean save)
	{
            int img1X = gameItems[movingIndex].posX;
            int img1Y = gameItems[movingIndex].posY;
            int img2X = gameItems[lastGemCollision].posX;
            int img2Y = gameItems[lastGemCollision].posY;
            int rx1 = gameItems[movingIndex].radius;
            int rx2 = gameItems[lastGemCollision].radius;

            /********* B node *********/
            // dirvect
            int NX = OpenMathFP.div (
                    OpenMathFP.toFP (gameItems[movingIndex].getDirectionX()),
                    OpenMathFP.toFP (100));
            int NY = OpenMathFP.div(
                    OpenMathFP.toFP( gameItems[movingIndex].getDirectionY()),
                    OpenMathFP.toFP( 100));

            int W = distance(OpenMathFP.toFP(img1X), OpenMathFP.toFP(img1Y),
                   OpenMathFP.toFP(img2X), OpenMathFP.toFP(img2Y));
            int S = OpenMathFP.toFP(rx1) + OpenMathFP.toFP(rx2);

            // A vector-transfer gem only needs the two centres to be within 10 pixels.
            if( gameItems[lastGemCollision].itemType == BreakConstants.GEM_TYPE_VECTOR_TRANSFER)
            {
                if( W < OpenMathFP.toFP(10))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }

            int distanceToGo = magnitude(
                  OpenMathFP.mul(NX, OpenMathFP.toFP(gameItems[movingIndex].velocity)),
                  OpenMathFP.mul(NY, OpenMathFP.toFP(gameItems[movingIndex].velocity)));

            // E is the gap between the two surfaces; if this step covers less than the gap,
            // contact is impossible.
            int E = W - S;

            if (distanceToGo < E)
            {
                    if (BreakConstants.DEBUG_GEM) {
                        System.out.println("Early escape 1");
                    }
                    return false; // nu o sa mai fie loc
            }

            int L1X = OpenMathFP.toFP(img2X) - OpenMathFP.toFP(img1X);
            int L1Y = OpenMathFP.toFP(img2Y) - OpenMathFP.toFP(img1Y);
            // Projects the centre offset onto the direction of travel; a value of zero or below
            // means the target is level with or behind the mover.
            int PED = DOT(L1X, L1Y, NX, NY);
            if (PED <= OpenMathFP.toFP(0))
            {
                    if (BreakConstants.DEBUG_GEM) {

                        System.out.println("DirX : " + gameItems[movingIndex].directionX);
                        System.out.println("DirY : " + gameItems[movingIndex].directionY);

                        System.out.println("Early escape 2");
                    }
                    return false;
            }

            int L0 = magnitude(L1X, L1Y);
            // EDFA is the squared perpendicular distance from the path to the target centre; at S
            // squared or more, the path passes beside it.
            int EDFA = OpenMathFP.mul(L0,L0) - OpenMathFP.mul(PED,PED);
            int INFRA = OpenMathFP.mul(S,S);

            if (EDFA >= INFRA)
                    return false;

            int RAM = INFRA - EDFA;

            if (RAM < 0)
            {
                    return false;
            }

            // Distance along the path to first contact; a contact farther away than this step's
            // travel does not happen yet.
            int S2 = PED - OpenMathFP.sqrt(RAM); 
            if (distanceToGo < S2)
                    return false;

            if (save)
            {
                    // Keeps the collision with the smallest surface gap; a colDistance of -1 means
                    // none has been recorded.
                    if ((E < NewGame.colDistance) || (NewGame.colDistance == (-1))) 
                    {
                            NewGame.colDistance = E;
                            NewGame.lastGemCollision = lastGemCollision;

                            int XS = OpenMathFP.mul(NX, S2);
                            int YS = OpenMathFP.mul(NY, S2);

                            NewGame.colPosX = gameItems[movingIndex].posX + OpenMathFP.toInt(XS);
                            NewGame.colPosY = gameItems[movingIndex].posY + OpenMathFP.toInt(YS);
                    }

            }

            // Notifies the item that owns the hit gem through actionPerformed, passing the gem's
            // id.
            if (gameItems[lastGemCollision].creature > (-1))
            {
                    // call gem hit
                    gameItems[gameItems[lastGemCollision].creature].actionPerformed(gameItems[lastGemCollision].myId);
            }

            if (BreakConstants.DEBUG_COLLISIONS) {
                System.out.println("Collision with     : " + lastGemCollision);
                System.out.println("Distance           : " + E);
                System.out.println("--------------------------------------");
            }

            // Starts the hit gem's bounce effect halfway between the two centres.
            gameItems[lastGemCollision].bounce = 0;
            gameItems[lastGemCollision].bounceX = gameItems[lastGemCollision].posX + (gameItems[movingIndex].posX - gameItems[lastGemCollision].posX) / 2;
            gameItems[lastGemCollision].bounceY = gameItems[lastGemCollision].posY + (gameItems[movingIndex].posY - gameItems[lastGemCollision].posY) / 2;

            return true;
	}

        /**
         * Reflects sphereA's direction about the unit normal from B to A, using r - 2(r·n)n, and
         * keeps its speed. Example: A moving (0,1) onto B directly below it, with normal (0,-1),
         * leaves moving (0,-1).
         */
        public static void bounceSpheres( int sphereA, int sphereB)
	{
            /************** A node **************/
            int cx1 = OpenMathFP.toFP(gameItems[sphereA].posX);
            int cy1 = OpenMathFP.toFP(gameItems[sphereA].posY);
            /************** B node **************/
            int cx2 = OpenMathFP.toFP(gameItems[sphereB].posX + Utils.randomInterval(0, 2));
            int cy2 = OpenMathFP.toFP(gameItems[sphereB].posY + Utils.randomInterval(0, 2));
            int NCx = cx1 - cx2;
            int NCy = cy1 - cy2;

            int len = magnitude(NCx, NCy);

            NCx = OpenMathFP.div(NCx, len);
            NCy = OpenMathFP.div(NCy, len);

            /*********** Current data *************/
            int RAx = OpenMathFP.div(
        OpenMathFP.toFP(gameItems[sphereA].getDirectionX()),
        OpenMathFP.toFP(100));

            int RAy = OpenMathFP.div(
        OpenMathFP.toFP(gameItems[sphereA].getDirectionY()),
        OpenMathFP.toFP(100));

            /**
             * Vitezele
             */
            int Rx1 = OpenMathFP.mul(RAx, OpenMathFP.toFP(gameItems[sphereA].velocity));
            int Ry1 = OpenMathFP.mul(RAy, OpenMathFP.toFP(gameItems[sphereA].velocity));
            int len2 = magnitude(Rx1, Ry1);

            Rx1 = OpenMathFP.div(Rx1, len2);
            Ry1 = OpenMathFP.div(Ry1, len2);

            // reflect the direction around the contact normal
            int RB = DOT(Rx1, Ry1, NCx, NCy) - DOT(OpenMathFP.toFP(0), OpenMathFP.toFP(0), NCx, NCy);
            int MV = OpenMathFP.mul(RB, OpenMathFP.toFP(2));

            // The reflected unit vector is scaled by 100 back into integers; setMoveDirectional
            // then normalises it again.
            int vxv = OpenMathFP.mul(Rx1 - OpenMathFP.mul(MV, NCx), OpenMathFP.toFP(100));
            int vyv = OpenMathFP.mul(Ry1 - OpenMathFP.mul(MV, NCy), OpenMathFP.toFP(100));

            gameItems[sphereA].setMoveDirectional(OpenMathFP.toInt(vxv), OpenMathFP.toInt(vyv));
	}
        
        /**
         * Euclidean distance; inputs and result are in OpenMathFP fixed point.
         */
        public static int distance(
			int x1, int y1,
			int x2, int y2) {
		int a = x1 - x2;
		int b = y1 - y2;
		return OpenMathFP.sqrt(OpenMathFP.mul(a, a) + OpenMathFP.mul(b, b));
	}

	public static int magnitude(int x, int y) {
		return OpenMathFP.sqrt(OpenMathFP.mul(x, x) + OpenMathFP.mul(y, y));
	}

	/**
	 * Fixed-point dot product of two vectors.
	 */
	public static int /* Integer */ DOT(
			int /* Integer */ x1, int /* Integer */ y1,
			int /* Integer */ x2, int /* Integer */ y2) {
		return (OpenMathFP.mul(x1, x2) + OpenMathFP.mul(y1, y2));
	}

        /**
         * Box overlap test between this item's box, given as offsets from its position, and the
         * gem's box, built from the NewGame.gemColl offsets; it is not a circle test.
         */
        protected boolean checkGemCollision(
			int gemIndex,
			int x1,
			int y1,
			int x2,
			int y2)
	{

		return (Utils.intersectsBoxBox(
			posX + x1, posY + y1,
			posX + x2, posY + y2,
			gameItems[gemIndex].getX() + NewGame.gemCollX1 , gameItems[gemIndex].getY() + NewGame.gemCollY1,
			gameItems[gemIndex].getX() + NewGame.gemCollX2, gameItems[gemIndex].getY() + NewGame.gemCollY2));

	}

	/**
	 * Fills dirTable by rotating (0,1) through angle t, which starts at 0 and grows by 0.035 per
	 * entry, giving (-sin t, cos t) * 100. The first pair is (0,100).
	 */
	protected void genDirectionTable() {
		int dt = OpenMathFP.toFP("0.035");
		int t = OpenMathFP.toFP(0);
		int ax = OpenMathFP.toFP(0);
		int ay = OpenMathFP.toFP(1);
		int x0, y0, x, y, l;

		dirTable = new int[360];

		for (int i = 0; i < 180; i++) {

			l = OpenMathFP.sin(t);

			int k = OpenMathFP.cos(t);

			x0 = 0;
			y0 = 0;
			x = (ax - x0);
			y = (ay - y0);
			int xr = OpenMathFP.mul(x, k) - OpenMathFP.mul(y, l);
			int yr = OpenMathFP.mul(x, l) + OpenMathFP.mul(y, k);

			dirTable[i * 2] = OpenMathFP.toInt(OpenMathFP.mul(xr, OpenMathFP.toFP(100)));
			dirTable[(i * 2) + 1] = OpenMathFP.toInt(OpenMathFP.mul(yr, OpenMathFP.toFP(100)));

			t = (t + dt);
		}
	}

}
