/**
 * Drives a single game creature through a timed state machine. Each frame, update first advances
 * any projectile the creature owns, then processAI counts frames in the current state, switches to
 * the scheduled next state when its timer runs out, and carries out the behaviour of the current
 * state: wandering between router points, chasing or feeding on a target, or waiting for an
 * animation to end. enterState resets the timer and chooses the next state; on entering the action
 * state it finds and locks a target or fires a projectile, while finishMove reacts when a move
 * arrives. Targets in the shared gameItems table are claimed through their creature field: -2 when
 * picked, this creature's id while attached, and -1 when released.
 */
public class Creature extends GameItem
{
	public static final int CREATURE_STATE_IDLE = 0;
	public static final int CREATURE_STATE_ACTION = 1;
	public static final int CREATURE_STATE_SCARED = 2;
	public static final int CREATURE_STATE_DEATH = 3;
	public static final int CREATURE_STATE_DIED = 4;
	public static final int CREATURE_STATE_BORN = 5;
	public static final int CREATURE_STATE_AWAY = 6;

	public static final int CREATURE_TYPE_SUCKER = 30;
	public static final int CREATURE_TYPE_MOVER = 32;
	public static final int CREATURE_TYPE_PREDATOR = 33;
	public static final int CREATURE_TYPE_SHOOTER = 36;
	public static final int CREATURE_TYPE_FEEDER = 31;
	public static final int CREATURE_TYPE_SEEKER = 34;
	public static final int CREATURE_TYPE_EMITTER = 35;

	private int directionDG;

	private int moveLength;
	private int moveCounter;

	private boolean escaping;
	private boolean extreme;

	public int state;
	/**
	 * Used together with nextStateIn: when stateCount reaches nextStateIn, processAI enters this
	 * state, and a nextStateIn of -1 turns that timed switch off.
	 */
	private int nextState;
	private int nextStateIn;

	/**
	 * Frames spent since the last reset; processAI adds one on each call.
	 */
	private int stateCount;
	/**
	 * Index into gameItems of the chased gem or creature, or -1; enterState releases it unless a
	 * mover is carrying it.
	 */
	public int target;
	public int targetPlace; // for mover - gem which is like destination for this struct
	/**
	 * Target position as last seen, used to re-aim the move when the target shifts and as a drop
	 * point for a mover that has no place to return to.
	 */
	private int lastTargetX;
	private int lastTargetY;
	/**
	 * Set by finishMove when a feeder or sucker reaches a living gem; every enterState clears it.
	 */
	private boolean leeching;
	private boolean pickup; // for mover - struck was already picked up
	private boolean returning; // for mover - struck is returning, is dropped at end of route
	private int tailAnim;
	/**
	 * Grows by 2 per frame while leeching; a feeder stops at 140, and a sucker acts on the gem at
	 * 60.
	 */
	private int fed;
	/**
	 * Reduced by hit; the creature dies once it falls below 1.
	 */
	public int lives;

	//routers for baddies
	protected int prevRouter; // prev - current
	/**
	 * Both routers start at -1; the first idle move picks router 0, and later moves pick a random
	 * neighbour of the current router from NewGame.cRouterTargets.
	 */
	protected int tarRouter; // tar - target, next

	public Creature(int x, int y, int type, int sprite, int layer)
	{
		super(x, y, type, sprite, layer, 0);

		// The direction table is generated only if it has not been built yet.
		if (dirTable == null)
		{
			genDirectionTable();
		}

		state = CREATURE_STATE_IDLE;

		escaping = false;
		extreme = false;
		target = -1;
		lastTargetX = 0;
		lastTargetY = 0;
		leeching = false;
		pickup = false;
		returning = false;
		tailAnim = 0;
		fed = 0;
		lives = 3;

		prevRouter = -1;
		tarRouter = -1;

		// Starts the idle timer, so the first action comes 30 to 60 frames after creation.
		enterState(CREATURE_STATE_IDLE);

	}

	protected void update()
	{
		//update projectile
		if (projectile > 0)
		{
			// A fired projectile (state 2) with a timeout counts down once per frame and is
			// stopped and reset to state 0 when it reaches zero; one without a timeout resets once
			// its sprite animation ends.
			if (gameItems[projectile].state == 2 && gameItems[projectile].shootTimeout > 0)
			{
				gameItems[projectile].shootTimeout--;
				if (gameItems[projectile].shootTimeout == 0)
				{
					gameItems[projectile].state = 0;
					gameItems[projectile].stopItemMove();
				}
			}
			else if (gameItems[projectile].state == 2 && !gameItems[projectile].sprite.isPlaying())
			{
				gameItems[projectile].state = 0;
			}
		}

		// The projectile check runs before this return, so a dead creature's shot still expires.
		if (state == CREATURE_STATE_DIED)
		{ // skip units died for less cpu
			return; // skip update
		}

		super.update();

		processAI();
	}

	/**
	 * AI which runs creatures and gives them commands
	 */
	private void processAI()
	{
		// The counter is raised before the timer test below, so that test sees the current frame.
		stateCount++;

		//general
		if (numActions == 9 && state != CREATURE_STATE_AWAY && state != CREATURE_STATE_DEATH && (itemType == CREATURE_TYPE_SEEKER || itemType == CREATURE_TYPE_PREDATOR))
		{
			// After an exact number of actions each type leaves the field: 9 for seekers and
			// predators from any live state, 3 for feeders and suckers and 10 for emitters and
			// shooters, the last two groups only when idle.
			enterState(CREATURE_STATE_AWAY);
		}
		else if (numActions == 3 && state == CREATURE_STATE_IDLE && (itemType == CREATURE_TYPE_FEEDER || itemType == CREATURE_TYPE_SUCKER))
		{
			enterState(CREATURE_STATE_AWAY);
		}
		else if (numActions == 10 && state == CREATURE_STATE_IDLE && (itemType == CREATURE_TYPE_EMITTER || itemType == CREATURE_TYPE_SHOOTER))
		{
			enterState(CREATURE_STATE_AWAY);
		}

		// Death ends through its animation, so the timer is ignored there; a mover holding a gem
		// heads back instead of changing state, and returning is set so that finishMove drops the
		// gem.
		if (state != CREATURE_STATE_DEATH && nextStateIn != -1 && stateCount >= nextStateIn)
		{
			if (pickup)
			{
				//set mover creature to return last gem
				//test if place for it is still here
				if (targetPlace != -1)
				{
					setMove(gameItems[targetPlace].posX, gameItems[targetPlace].posY);
				}
				else
				{
					setMove(lastTargetX, lastTargetY);
				}

				returning = true;
			}
			else
			{
				enterState(nextState);
			}
		}

		switch (state)
		{
			case CREATURE_STATE_IDLE:
			case CREATURE_STATE_SCARED:
				// A carrying mover drags its gem along by copying its own position onto it each
				// frame.
				if (itemType == CREATURE_TYPE_MOVER && pickup)
				{
					gameItems[target].posX = posX;
					gameItems[target].posY = posY;
				}
				// When the current leg ends, the next router point is chosen; a scared creature
				// runs at velocity 10 and an idle one at 2.
				if (!isMoving())
				{
					if (prevRouter == -1)
					{
						tarRouter = 0;
						prevRouter = tarRouter;
					}
					else
					{
						prevRouter = tarRouter;
						tarRouter = NewGame.cRouterTargets[prevRouter][Utils.randomInterval(0, NewGame.cRouterTargets[prevRouter].length - 1)];
					}
					setMove(NewGame.cRouterData[tarRouter][BreakConstants.ROUTER_POSX], NewGame.cRouterData[tarRouter][BreakConstants.ROUTER_POSY]);
					moveCounter = 0;
					if (state == CREATURE_STATE_SCARED)
					{
						velocity = 10;
					}
					else
					{
						velocity = 2;
					}
					escaping = false;
				}
				// Restarts the walk animation whenever it stops.
				if (!sprite.isPlaying())
				{
					sprite.playPath(0);
				}
				break;
			case CREATURE_STATE_ACTION:
				// If the target has moved: while still travelling, the creature re-aims at the new
				// spot; once arrived, a sucker gets scared off and the other types jump straight
				// onto the target.
				if (lastTargetX != gameItems[target].posX || lastTargetY != gameItems[target].posY)
				{
					if (isMoving())
					{
						lastTargetX = gameItems[target].posX;
						lastTargetY = gameItems[target].posY;
						setMove(lastTargetX, lastTargetY);
					}
					else
					{
						if (itemType == CREATURE_TYPE_SUCKER)
						{
							enterState(CREATURE_STATE_SCARED);
						}
						else
						{
							//teleport?
							posX = gameItems[target].posX;
							posY = gameItems[target].posY;
						}
					}
				}
				if (itemType == CREATURE_TYPE_SUCKER || itemType == CREATURE_TYPE_FEEDER)
				{
					if (leeching)
					{
						if (itemType == CREATURE_TYPE_FEEDER)
						{
							// The global ballDocked flag is cleared only for the addEnergy call
							// and restored afterwards, so that call sees the ball as undocked.
							boolean ballDocked = NewGame.ballDocked;
							NewGame.ballDocked = false;
							gameItems[target].addEnergy(10, true);
							NewGame.ballDocked = ballDocked;
							fed += 2;
							// Feeding stops after 70 frames (fed grows by 2 per frame up to 140),
							// or when the gem's state passes 7 or becomes -1.
							if (fed >= 140 || gameItems[target].state > 7 || gameItems[target].state == -1)
							{ // if eaten out
								enterState(CREATURE_STATE_IDLE);
							}
						}
						else
						{
							fed += 2;
							// After 30 frames (fed reaches 60), a sucker lowers the gem's state by
							// one and empties its energy, adding 100 lives while the gem has under
							// 800; a gem at state 3 with 750 lives ends at state 2 with 850.
							if (fed >= 60)
							{
								if (gameItems[target].state > 0)
								{
									if (gameItems[target].lives < 800)
									{
										gameItems[target].setLives(gameItems[target].lives + 100); // live boost
									}
									gameItems[target].setPhase(gameItems[target].state - 1);
									gameItems[target].energy = 0;
								}
								enterState(CREATURE_STATE_IDLE);
							}
						}
					}
				}
				else if (itemType == CREATURE_TYPE_PREDATOR || itemType == CREATURE_TYPE_SEEKER)
				{
					// Within 8 units the predator or seeker strikes, notifying the target through
					// actionPerformed with its own id, then goes idle.
					if (Utils.distance(posX, posY, gameItems[target].posX, gameItems[target].posY) < 8)
					{
						sprite.startPath(0);
						gameItems[target].actionPerformed(myId);
						enterState(CREATURE_STATE_IDLE);
					}
				}
				break;
			case CREATURE_STATE_DEATH:
				// Once the death animation finishes the creature becomes DIED, and update and draw
				// skip it from then on.
				if (!sprite.isPlaying())
				{
					state = CREATURE_STATE_DIED;
				}
				break;
			case CREATURE_STATE_BORN:
				// A newborn creature stays put until its birth animation ends.
				if (!sprite.isPlaying())
				{
					enterState(CREATURE_STATE_IDLE);
				}
				break;
		}
	}

	public void enterState(int state)
	{


		this.state = state;
		// Every transition stops leeching and, unless a mover is carrying the target, frees it so
		// other creatures can pick it.
		leeching = false;

		if (target != -1 && !pickup)
		{
			gameItems[target].creature = -1;
			target = -1;
		}

		switch (this.state)
		{
			case CREATURE_STATE_IDLE:
				nextState = CREATURE_STATE_ACTION;
				// Idle schedules an action 30 to 60 frames later; scared returns to idle after the
				// same span but runs at velocity 10.
				nextStateIn = Utils.randomInterval(30, 60);
				stateCount = 0;
				break;
			case CREATURE_STATE_SCARED:
				nextState = CREATURE_STATE_IDLE;
				nextStateIn = Utils.randomInterval(30, 60);
				stateCount = 0;
				velocity = 10;
				break;
			case CREATURE_STATE_ACTION:
				if (itemType == CREATURE_TYPE_SHOOTER || itemType == CREATURE_TYPE_EMITTER)
				{
					// A shooter or emitter owns one projectile, created on first use and appended
					// to gameItems; its id is read from the last item.
					if (projectile < 0)
					{ // create num new gem and add to table
						if (itemType == CREATURE_TYPE_SHOOTER)
						{
							GameItem.addItem(BreakConstants.ITEM_TYPE_PROJECTILE, posX, posY, BreakConstants.PROJECTILE_RADIUS, Main.gem_sprites[BreakConstants.PROJECTILE_SPRITE], 0);
						}
						else
						{
							GameItem.addItem(BreakConstants.ITEM_TYPE_PROJECTILE, posX, posY, BreakConstants.PROJECTILE_RADIUS, Main.gem_sprites[BreakConstants.PROJECTILE2_SPRITE], 0);
						}
						projectile = gameItems[GameItem.numItems - 1].myId;
					}
					// A projectile still in flight (state above 0) blocks the shot, and the
					// creature retries 30 frames later.
					if (gameItems[projectile].state > 0)
					{
						stateCount = 0;
						// enterState(IDLE) sets its own random timer, so nextStateIn is
						// overwritten after it returns.
						enterState(CREATURE_STATE_IDLE);
						nextStateIn = 30;
						return;
					}

					shoot();
					numActions++;
					gameItems[projectile].sprite.visible = true;

					stateCount = 0;
					enterState(CREATURE_STATE_IDLE);

					// The random value replaces the idle timer just set by the nested enterState
					// call.
					nextStateIn = Utils.randomInterval(110, 150); // time to reload
					return;
				}
				else
				{
					// Other types look for a target; when none is found they idle for 60 to 100
					// frames instead of the usual 30 to 60.
					target = findTarget();
					if (target == -1)
					{
						nextStateIn = Utils.randomInterval(60, 100);
						stateCount = 0;
						enterState(CREATURE_STATE_IDLE);
						return;
					}

					// A nextStateIn of -1 turns the timer off, so the chase lasts until finishMove
					// or processAI changes the state.
					nextStateIn = -1;
					lastTargetX = gameItems[target].posX;
					lastTargetY = gameItems[target].posY;
					setMove(lastTargetX, lastTargetY);
				}
				break;
			case CREATURE_STATE_DEATH:
				// Each type starts its own death path; predators and movers start none here.
				if (itemType == CREATURE_TYPE_SEEKER)
				{
					sprite.startPath(8);
				}
				else if (itemType == CREATURE_TYPE_SUCKER || itemType == CREATURE_TYPE_FEEDER)
				{
					sprite.startPath(4);
				}
				else if (itemType == CREATURE_TYPE_EMITTER)
				{
					sprite.startPath(2);
				}
				else if (itemType == CREATURE_TYPE_SHOOTER)
				{
					sprite.startPath(10);
				}
				break;
			case CREATURE_STATE_AWAY:
				// Heads for x = -30 at the same height, and finishMove then retires the creature
				// as DIED.
				setMove(-30, posY);
				break;
		}
	}

	public void setMoveDirectional(int dx, int dy)
	{
		super.setMoveDirectional(dx, dy);
	}

	public void setMove(int x, int y)
	{
		// Every move restarts the walk animation: path 9 for a seeker and path 0 for the others.
		super.setMove(x, y);
		if (itemType == CREATURE_TYPE_SEEKER)
		{
			sprite.startPath(9);
		}
		else
		{
			sprite.startPath(0);
		}
	}

	protected void finishMove()
	{
		super.finishMove();

		// Arriving while AWAY means the creature has left the field.
		if (state == CREATURE_STATE_AWAY)
		{
			state = CREATURE_STATE_DIED;
			//move off screen
		}
		else if (state == CREATURE_STATE_DIED || state == CREATURE_STATE_DEATH)
		{
			//nothing here
		}
		else if ((itemType == CREATURE_TYPE_FEEDER || itemType == CREATURE_TYPE_SUCKER) && target != -1 && gameItems[target].isAllive() && gameItems[target].state < 8)
		{
			// A feeder or sucker reaching a live gem below state 8 attaches to it and starts
			// leeching with fed reset; numActions counts toward leaving.
			gameItems[target].creature = myId;
			sprite.startPath(2);
			leeching = true;
			fed = 0;
			numActions++;
		}
		else
		{
			if (itemType == CREATURE_TYPE_SHOOTER || itemType == CREATURE_TYPE_EMITTER)
			{
			}
			else if (itemType == CREATURE_TYPE_MOVER)
			{
				// A returning mover frees the placeholder hole, puts the gem back, releases it and
				// goes idle; otherwise its first arrival at a gem picks it up.
				if (returning)
				{
					if (targetPlace > 0)
					{
						//put something back
						gameItems[targetPlace].ghost = -1; // remove placeholder
						//put it back to level
						gameItems[target].ghost = 1;
						targetPlace = -1;
					}
					gameItems[target].creature = -1;
					target = -1;
					returning = false;
					pickup = false;
					enterState(CREATURE_STATE_IDLE);
				}
				else if (!pickup && target != -1)
				{
					// pickup is set before enterState, so enterState keeps the target instead of
					// releasing it.
					pickup = true;
					gameItems[target].creature = myId;
					enterState(CREATURE_STATE_IDLE);
				}
			}
			else
			{
				// A predator or seeker whose target is no longer alive gives up and goes idle.
				if (target != -1 && !gameItems[target].isAllive())
				{
					enterState(CREATURE_STATE_IDLE);
				}
			}
		}

	}

	private int findTarget()
	{
		if (itemType == CREATURE_TYPE_SUCKER || itemType == CREATURE_TYPE_FEEDER)
		{
			return findGem();
		}
		else if (itemType == CREATURE_TYPE_PREDATOR || itemType == CREATURE_TYPE_SEEKER)
		{
			return findCreature();
		}
		else if (itemType == CREATURE_TYPE_MOVER)
		{
			// A mover first remembers a free hole to drop the gem into, then picks the gem itself.
			targetPlace = findTargetPlace();
			System.out.println("TargetPlace : " + targetPlace);
			return findGem();
		}
		return -1;
	}

	private int findTargetPlace()
	{
		int place = -1;

		for (int i = 0; i < NewGame.gemCount; i++)
		{
			// Takes the first unclaimed gem slot with state 10 and ghost 1, or returns -1 if there
			// is none.
			if (gameItems[NewGame.firstGem + i].creature == -1 && gameItems[NewGame.firstGem + i].state == 10 & gameItems[NewGame.firstGem + i].ghost != -1)
			{
				if (gameItems[NewGame.firstGem + i].ghost == 1)
				{ // keep reference to gem at this hole
					place = gameItems[NewGame.firstGem + i].myId;
					break;
				}
			}
		}

		return place;
	}

	/**
	 * Finds a living prey creature with the fewest lives
	 * @return id of the found creature or -1
	 */
	private int findCreature()
	{
		int found = -1;
		int lowestLives = -1;

		for (int i = 0; i < NewGame.creatureCount; i++)
		{
			// Keeps the living, unclaimed prey with the fewest lives: a seeker hunts predators,
			// suckers and shooters, and a predator hunts seekers, feeders and emitters. Because
			// the test is strictly less, a tie keeps the earlier creature.
			if ((NewGame.creatures[i].lives < lowestLives || lowestLives == -1) && NewGame.creatures[i].isAllive() && NewGame.creatures[i].creature == -1)
			{
				if (itemType == CREATURE_TYPE_SEEKER && (NewGame.creatures[i].itemType == CREATURE_TYPE_PREDATOR || NewGame.creatures[i].itemType == CREATURE_TYPE_SUCKER || NewGame.creatures[i].itemType == CREATURE_TYPE_SHOOTER))
				{
					lowestLives = NewGame.creatures[i].lives;
					found = NewGame.creatures[i].myId;
				}
				else if (itemType == CREATURE_TYPE_PREDATOR && (NewGame.creatures[i].itemType == CREATURE_TYPE_SEEKER || NewGame.creatures[i].itemType == CREATURE_TYPE_FEEDER || NewGame.creatures[i].itemType == CREATURE_TYPE_EMITTER))
				{
					lowestLives = NewGame.creatures[i].lives;
					found = NewGame.creatures[i].myId;
				}
			}
		}

		if (found != -1)
		{
			// The chosen prey is marked -2 so that no other hunter picks it.
			gameItems[found].creature = -2;
		}

		return found;
	}

	/**
	 * Finds most nutritle gem for sucker, and also gem with same type
	 * @return id of the found gem or -1
	 */
	private int findGem()
	{
		int bestValue = -1;
		int bestIndex = -1;
		int bestData = -1;
		boolean useData = false;

		if (itemType == CREATURE_TYPE_SUCKER)
			/* sucker for nutrition */
		{
			// Picks the unclaimed gem with no router, a type below 10 and the highest state under
			// 8; for example, states 3 and 5 give the state-5 gem. A gem with positive targetData
			// overrides that choice, and the largest targetData wins.
			for (int i = 0; i < NewGame.gemCount; i++)
			{
				if (gameItems[NewGame.firstGem + i].router == -1 && gameItems[NewGame.firstGem + i].creature == -1)
				{
					if (!useData && gameItems[NewGame.firstGem + i].state > bestValue && gameItems[NewGame.firstGem + i].itemType < 10 && gameItems[NewGame.firstGem + i].isAllive() && gameItems[NewGame.firstGem + i].state < 8)
					{
						bestIndex = i;
						bestValue = gameItems[NewGame.firstGem + i].state;
					}

					if (gameItems[NewGame.firstGem + i].targetData > 0 && gameItems[NewGame.firstGem + i].itemType < 10 && gameItems[NewGame.firstGem + i].isAllive())
					{
						if (!useData || gameItems[NewGame.firstGem + i].targetData > bestData)
						{
							bestData = gameItems[NewGame.firstGem + i].targetData;
							bestIndex = i;
							useData = true;
						}
					}
				}
			}
		}
		else if (itemType == CREATURE_TYPE_FEEDER)
			/* feeder for energy */
		{
			// A feeder waits while the ball is docked and returns -1.
			if (NewGame.ballDocked)
			{
				return bestIndex; // wait for ball
			}

			for (int i = 0; i < NewGame.gemCount; i++)
			{
				if (gameItems[NewGame.firstGem + i].router == -1 && gameItems[NewGame.firstGem + i].creature == -1)
				{
					if (!useData)
					{
						// Picks the gem with the least energy, and <= lets later gems win ties:
						// energies 40, 20, 20 choose the third. A gem with positive targetData
						// again takes over.
						if (bestValue == -1 && gameItems[NewGame.firstGem + i].itemType < 10 && gameItems[NewGame.firstGem + i].isAllive() && gameItems[NewGame.firstGem + i].state < 8)
						{
							bestIndex = i;
							bestValue = gameItems[NewGame.firstGem + i].energy;
						}
						else if (gameItems[NewGame.firstGem + i].energy <= bestValue && gameItems[NewGame.firstGem + i].itemType < 10 && gameItems[NewGame.firstGem + i].isAllive() && gameItems[NewGame.firstGem + i].state < 8)
						{
							bestIndex = i;
							bestValue = gameItems[NewGame.firstGem + i].energy;
						}
					}
					if (gameItems[NewGame.firstGem + i].targetData > 0 && gameItems[NewGame.firstGem + i].itemType < 10 && gameItems[NewGame.firstGem + i].isAllive() && gameItems[NewGame.firstGem + i].state < 8)
					{
						if (!useData || gameItems[NewGame.firstGem + i].targetData > bestData)
						{
							bestData = gameItems[NewGame.firstGem + i].targetData;
							bestIndex = i;
							useData = true;
						}
					}
				}
			}
		}
		else if (itemType == CREATURE_TYPE_MOVER)
		{
			/* mover for falling gems */
			for (int i = 0; i < NewGame.gemCount; i++)
			{
				// Picks the gem with the largest ghost value above 1.
				if (gameItems[NewGame.firstGem + i].router == -1 && gameItems[NewGame.firstGem + i].creature == -1 && gameItems[NewGame.firstGem + i].itemType <= 9 && gameItems[NewGame.firstGem + i].isAllive() && gameItems[NewGame.firstGem + i].state >= 0 && gameItems[NewGame.firstGem + i].ghost > 1 && gameItems[NewGame.firstGem + i].ghost > bestValue)
				{
					bestValue = gameItems[NewGame.firstGem + i].ghost;
					bestIndex = i;
				}
			}
		}

		// Adding firstGem turns the local index into a gameItems index, and the gem is marked -2
		// as claimed.
		if (bestIndex != -1)
		{
			//mark this gem as in destroy
			gameItems[NewGame.firstGem + bestIndex].creature = -2;
			bestIndex = NewGame.firstGem + bestIndex;
		}

		return bestIndex;
	}

	protected void draw()
	{
		if (state == CREATURE_STATE_DIED)
		{ // skip draw died
			return;
		}

		super.draw();

		// The display graphics are fetched on the first draw that finds none.
		if (g == null)
		{
			g = Platform.getDisplayGraphics();
		}

		if (leeching)
		{
			g.setColor(0xffffff);
		}
	}
	
    protected void actionPerformed(int attackerId)
    {
    	if (state == CREATURE_STATE_DIED || state == CREATURE_STATE_DEATH)
    	{ // skip hit died ones
    		return;
    	}
    	
    	// A hit from anything other than this creature's target clears the attacker's creature
    	// field; a hit from the target while a sucker is leeching counts in leachHiting and scares
    	// the sucker.
    	if (target != attackerId)
    	{
		   	gameItems[attackerId].creature = -1; // unlock as not hited
    	}
    	else
    	{
    		if (leeching && itemType == CREATURE_TYPE_SUCKER)
    		{
    			NewGame.leachHiting++;
    			enterState(CREATURE_STATE_SCARED);
    		}
    	}
    	
    	// A seeker or predator attacker scores an action, and this creature is scared and loses
    	// one life.
    	if (gameItems[attackerId].itemType == CREATURE_TYPE_SEEKER || gameItems[attackerId].itemType == CREATURE_TYPE_PREDATOR)
    	{
    		gameItems[attackerId].numActions++;
    		enterState(CREATURE_STATE_SCARED);
        	hit(1);
    	}
    }

    /**
     * Fires the projectile in a random direction
     */
	protected void shoot()
	{
		gameItems[projectile].posX = posX;
		gameItems[projectile].posY = posY;
		// The shot starts at the creature's position with velocity 3 and state 1.
		gameItems[projectile].setVelocity(3, 0);
		gameItems[projectile].state = 1;

		gameItems[projectile].sprite.startPath(0);

		int direction = Utils.randomInterval(0, 7); // 8 directions

		int pathIndex = 0;
		// In arkanoid mode the shot always goes down, using direction 0.
		if (NewGame.gameType == NewGame.GAME_TYPE_ARKANOID)
			direction = 0;

		switch (direction)
		{
			case 0: // down
				gameItems[projectile].setMoveDirectional(0, 1);
				pathIndex = 6;
				break;
			case 1: // left
				gameItems[projectile].setMoveDirectional(-1, 0);
				pathIndex = 8;
				break;
			case 2: // up
				gameItems[projectile].setMoveDirectional(0, -1);
				pathIndex = 2;
				break;
			case 3: // right
				gameItems[projectile].setMoveDirectional(1, 0);
				pathIndex = 4;
				break;
			case 4: // lef down
				gameItems[projectile].setMoveDirectional(-1, 1);
				pathIndex = 7;
				break;
			case 5: // right down
				gameItems[projectile].setMoveDirectional(1, 1);
				pathIndex = 5;
				break;
			case 6: // left up
				gameItems[projectile].setMoveDirectional(-1, -1);
				pathIndex = 9;
				break;
			case 7: // right up
				gameItems[projectile].setMoveDirectional(1, -1);
				pathIndex = 3;
				break;
		}

		// Only a shooter turns its sprite to the path matching the firing direction.
		if (itemType == CREATURE_TYPE_SHOOTER)
		{
			sprite.startPath(pathIndex);
		}

		// The direction step is applied twice in the firing frame.
		gameItems[projectile].processMoveDirection();
		gameItems[projectile].processMoveDirection();
	}

	protected void hit(int damage)
	{
		this.lives -= damage;
		
		// Lives below 1 start the death state; for example, 1 life and 1 damage gives 0. Only
		// suckers, movers, predators and shooters add to killedCreatures.
		if (this.lives < 1)
		{
	    	if (itemType == CREATURE_TYPE_SUCKER || itemType == CREATURE_TYPE_MOVER || itemType == CREATURE_TYPE_PREDATOR || itemType == CREATURE_TYPE_SHOOTER)
	    	{
	    		NewGame.killedCreatures++;
	    	}
	    	enterState(CREATURE_STATE_DEATH);
		}
	}
	
    public boolean isAllive()
    {
    	// Born, away, dying and died creatures count as not alive, so targeting and feeding skip
    	// them.
    	return lives > 0 && state != CREATURE_STATE_DEATH && state != CREATURE_STATE_DIED && state != CREATURE_STATE_BORN && state != CREATURE_STATE_AWAY;
    }
}
