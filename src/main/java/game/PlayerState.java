/*
 * Moves and animates one figure across the game screen, one step per updateState call, reading and
 * writing shared fields of the GameScreen it is given. Grounded figures walk left and reset below
 * x -20, while the others move right and reset above 150. A figure can switch to grounded mid-run,
 * either by landing on the ball or at distance 20 after a crash. The single counter times the
 * attack, hurt and duck sequences, so each stage restarts it at 0. updateFrame kills the figure,
 * after which updateState drifts it off screen and calls reset, which also clears this slot's
 * GameScreen flag.
 */
package game;

public class PlayerState
{
	public boolean hitGround;
	private boolean grounded;
	private boolean ducking;
	private int counter;
	public boolean dead;
	private int frameTimer;
	private GameScreen game;
	public boolean landed;
	public int splashX;
	public int splashY;
	public int animState;
	public int phase;
	private boolean attacking;
	private boolean hurt;
	private int slot;
	public int speed;
	private boolean startGrounded;
	private int initState;
	public int startX;
	private int initY;
	public boolean canAct;
	private boolean recovering;
	public int posX;
	public int posY;

	/**
	 * Marks the figure dead. splashX and splashY take the position (posX + 16, posY) only when
	 * grounded.
	 */
	public void updateFrame()
	{
		dead = true;
		game.slidingLeft = false;
		game.slidingRight = false;
		// Each kill adds one to both GameScreen counters, and comboCount is what later caps the +5
		// score award at four.
		game.coinCount++;
		game.comboCount++;
		hitGround = false;

		// In both cases the figure drops 8 pixels. The grounded case shows frame 3 and records a
		// landing splash, and the other case shows frame 7.
		if (grounded)
		{
			splashX = posX + 16;
			splashY = posY;
			landed = true;
			posY = posY + 8;
			animState = 3;
		}
		else
		{
			posY = posY + 8;
			animState = 7;
		}
	}

	public void updateState()
	{
		if (hitGround & !dead)
		{
			if (!ducking & !hurt)
			{
				// This sets the base walking speed, and the attack block below can raise it to 4
				// within the same call.
				speed = 3;
			}

			// Troca o quadro da animacao a cada dois ciclos
			--frameTimer;
			if (frameTimer == 0)
			{
				// Grounded figures cycle frames 2, 0, 2, 1 while phase counts 0 to 3, and the
				// others cycle 6, 4, 6, 5. A phase of 100, set when the hurt sequence starts,
				// matches no branch, so the cycle freezes until recovery resets phase to 0.
				if (grounded)
				{
					if ((animState == 2) & phase == 0)
					{
						animState = 0;
						++phase;
					}
					else if ((animState == 0) & phase == 1)
					{
						animState = 2;
						++phase;
					}
					else if ((animState == 2) & phase == 2)
					{
						animState = 1;
						++phase;
					}
					else if ((animState == 1) & phase == 3)
					{
						animState = 2;
						phase = 0;
					}
				}

				if (!grounded)
				{
					if ((animState == 6) & phase == 0)
					{
						animState = 4;
						++phase;
					}
					else if ((animState == 4) & phase == 1)
					{
						animState = 6;
						++phase;
					}
					else if ((animState == 6) & phase == 2)
					{
						animState = 5;
						++phase;
					}
					else if ((animState == 5) & phase == 3)
					{
						animState = 6;
						phase = 0;
					}
				}

				frameTimer = 2;
			}

			// On attack calls 1 to 4 the figure is raised to posY 30 with speed 4. On call 5 it
			// drops back to posY 38 at speed 3 and restarts the walk cycle.
			if (attacking)
			{
				++counter;
				if (counter == 5)
				{
					if (grounded)
					{
						animState = 2;
						posY = 38;
						phase = 0;
					}
					else
					{
						animState = 6;
						posY = 38;
						phase = 0;
					}

					speed = 3;
					attacking = false;
					counter = 0;
				}
				else
				{
					if (grounded)
					{
						animState = 0;
						posY = 30;
					}
					else
					{
						animState = 4;
						posY = 30;
					}

					speed = 4;
				}
			}

			// Each stage waits for its own count, and the later checks in the same call see the
			// frame just set, so a new stage's counting begins during the call that entered it.
			if (hurt)
			{
				if (grounded)
				{
					if (((animState == 2) & !recovering))
					{
						++counter;
						if (counter == 4)
						{
							animState = 10;
							posY = 39;
							counter = 0;
						}
					}

					if (animState == 10)
					{
						++counter;
						if (counter == 6)
						{
							// This stage starts a leftward slide in GameScreen at 10 pixels left
							// of the figure.
							animState = 12;
							posY = 39;
							game.slidingLeft = true;
							game.slideX = posX - 10;
							game.jumpFrame = 2;
							counter = 0;
						}
					}

					if (animState == 12)
					{
						++counter;
						if (counter == 6)
						{
							animState = 2;
							posY = 38;
							counter = 0;
							recovering = true;
						}
					}

					// After 10 recovery calls hurt clears, and phase 0 lets the walk cycle resume.
					if (animState == 2 & recovering)
					{
						++counter;
						if (counter == 10)
						{
							phase = 0;
							recovering = false;
							counter = 0;
							hurt = false;
						}
					}
				}
				else
				{
					if (((animState == 6) & !recovering))
					{
						++counter;
						if (counter == 4)
						{
							animState = 11;
							posY = 39;
							counter = 0;
						}
					}

					if (animState == 11)
					{
						++counter;
						if (counter == 4)
						{
							// This stage shifts the figure 5 right, and the shift is undone when
							// the stage ends. It also starts a rightward slide in GameScreen at 12
							// pixels right of the new position.
							animState = 13;
							posY = 39;
							posX += 5;
							game.slideX = posX + 12;
							game.jumpFrame = 1;
							counter = 0;
							game.slidingRight = true;
						}
					}

					if (animState == 13)
					{
						++counter;
						if (counter == 4)
						{
							animState = 6;
							posY = 38;
							posX -= 5;
							counter = 0;
							recovering = true;
						}
					}

					if (animState == 6 & recovering)
					{
						++counter;
						if (counter == 10)
						{
							phase = 0;
							recovering = false;
							counter = 0;
							hurt = false;
						}
					}
				}
			}
		}

		// Once dead, the figure's frame is forced back to 3 or 7 on every call.
		if (dead)
		{
			if (grounded)
			{
				animState = 3;
			}
			else
			{
				animState = 7;
			}
		}

		// Here a crash at distance 20 turns a rightward figure into a grounded one, so it walks
		// left from then on. startGrounded is untouched, so reset restores the original direction.
		if (game.distance == 20 && game.crashed && !grounded)
		{
			animState = 6;
			grounded = true;
			speed = 3;
		}

		if (!dead)
		{
			// Both car gaps are offset by 2 and 160 from the car positions. The player spans 2 to
			// 27 while ducking and 2 to 16 otherwise.
			int carLeftStart = game.carLeftX + 2;
			int carLeftEnd = game.carLeftX + 160;
			int carRightStart = game.carRightX + 2;
			int carRightEnd = game.carRightX + 160;
			int playerLeft = game.playerX + 2;
			int playerRight;
			if (game.rightPressed | game.leftPressed)
			{
				playerRight = game.playerX + 27;
			}
			else
			{
				playerRight = game.playerX + 16;
			}

			if (grounded)
			{
				if (ducking & animState == 9)
				{
					++counter;
					if (counter == 4)
					{
						animState = 8;
						posY = 59;
						counter = 0;
					}
				}

				int ballFar = game.ballX + 60;
				int ballNear = game.ballX + 25;
				if (!attacking && !ducking && !hurt)
				{
					// A figure between 25 and 60 pixels past ballX starts ducking. Clearing
					// hitGround skips the walk, attack and hurt blocks above until the duck ends.
					// For example, with ballX 40 a posX of 70 ducks.
					if (posX > ballNear && posX < ballFar && posX < 128 && game.spawnReady)
					{
						ducking = true;
						hitGround = false;
						animState = 9;
						posY = 45;
					}
				}
				else if (posX < ballNear)
				{
					speed = 3;
					animState = 2;
					phase = 0;
					posY = 38;
					ducking = false;
					hitGround = true;
				}

				if (posX > playerLeft && posX < playerRight && game.playerY < 59)
				{
					// Costs a life unless a jump is pending and no key has turned the player to
					// face right. In that case +5 is awarded only while comboCount is below 4.
					if (game.keyFacedRight | !game.jumpPending)
					{
						game.loseLife();
					}
					else
					{
						if (game.comboCount < 4)
						{
							game.score += 5;
						}

						game.hitState = slot;
						game.splashX = posX;
						game.splashY = 55;
						attacking = false;
					}
				}

				if (!ducking)
				{
					int ballHit = game.ballX + 45;
					// A hit registers when ballX + 45 falls inside the 10 pixels after posX, or an
					// active pickup falls inside the 18 pixels after posX.
					if ((ballHit > posX & ballHit < posX + 10 & posX < 128 & posX > 0) | (game.pickupActive & game.pickupX > posX & game.pickupX < posX + 18))
					{
						game.hitState = slot;
						game.splashX = posX;
						game.splashY = posY - 5;
					}
				}

				// Attacking starts when posX lies after one car's end and before the other car's
				// start. For example, with carLeftX 0 and carRightX -200 the gap runs from -40 to
				// 2, so a posX of -10 attacks.
				if ((!(attacking | ducking | hurt) & (((posX < carLeftStart) & (posX > carRightEnd)) | ((posX < carRightStart) & (posX > carLeftEnd)))))
				{
					attacking = true;
				}

				// The hurt sequence needs canAct, and clearing canAct here means it starts at most
				// once until canAct is set true again.
				if (!hurt & posX < 100 & canAct & !attacking & !ducking & !game.crashed & (!game.slidingLeft & !game.slidingRight))
				{
					hurt = true;
					canAct = false;
					animState = 2;
					speed = 2;
					phase = 100;
					counter = 0;
				}

				if (attacking & game.crashed)
				{
					posX -= 3;
				}

				// Ducking or hurt figures move only while an action is pending, in the direction
				// of facingRight.
				if ((ducking | hurt) & game.actionPending)
				{
					if (game.facingRight)
					{
						posX += speed;
					}
					else
					{
						posX -= speed;
					}
				}

				// At speed 3 a figure starting at posX 130 passes -20 and resets after 51 calls.
				if (!ducking & !hurt)
				{
					posX -= speed;
				}

				if (posX < -20)
				{
					reset();
				}
			}
			else
			{
				if (!attacking & !hurt & !ducking)
				{
					int front = posX + 17;
					// The rightward test uses the figure's front edge at posX + 17. On entering
					// the gap the figure jumps 6 pixels forward at speed 4.
					if ((((front < carLeftStart) & (front > carRightEnd)) | ((front < carRightStart) & (front > carLeftEnd))))
					{
						attacking = true;
						speed = 4;
						posX += 6;
					}
				}

				boolean ballVisible = false;
				int ballEnd = game.ballX + 49;
				int ballStart = game.ballX;
				// The ball counts as visible only when ballX is above 0, so a ball at 0 or less is
				// never landed on.
				if (ballStart > 0)
				{
					ballVisible = true;
				}

				if (!ducking & ballVisible)
				{
					if ((posX > ballStart) & (posX < ballEnd))
					{
						grounded = true;
						animState = 2;
						phase = 0;
					}
				}

				// Here the player test uses the figure's front at posX + 16, and it checks
				// keyFacedLeft, because this figure approaches from the opposite side to a
				// grounded one.
				if ((posX + 16 > playerLeft) & (posX + 16 < playerRight) & (game.playerY < 58))
				{
					// Losing a life also makes the figure grounded at speed 4, so it turns back
					// left.
					if (game.keyFacedLeft | !game.jumpPending)
					{
						game.loseLife();
						grounded = true;
						animState = 2;
						phase = 0;
						speed = 4;
					}
					else
					{
						if (game.comboCount < 4)
						{
							game.score += 5;
						}

						game.hitState = slot;
						game.splashX = posX;
						game.splashY = 55;
						attacking = false;
					}
				}

				// A rightward figure can start the hurt sequence only after passing x 8.
				if (!hurt & posX > 8 & canAct & !attacking & !ducking & !game.crashed & (!game.slidingLeft & !game.slidingRight))
				{
					hurt = true;
					canAct = false;
					animState = 6;
					speed = 2;
					phase = 100;
					counter = 0;
				}

				if ((ducking | hurt) & game.actionPending)
				{
					if (game.facingRight)
					{
						posX += speed;
					}
					else
					{
						posX -= speed;
					}
				}

				if (!ducking)
				{
					int ballHit = game.ballX + 45;
					if (ballHit > posX & ballHit < posX + 10 & posX < 128 & posX > 0 | (game.pickupActive & (game.pickupX > posX & game.pickupX < posX + 18)))
					{
						game.hitState = slot;
						game.splashX = posX;
						game.splashY = posY - 5;
					}
				}

				if (!ducking & !hurt)
				{
					posX += speed;
				}

				if (posX > 150)
				{
					reset();
				}
			}
		}
		else
		{
			// A dead figure drifts 3 right and 3 down per call, moving its splash 4 right and 1
			// down.
			// For example, from posY 38 it reaches 128 after 30 calls and resets on the next.
			posX += 3;
			if (posY < 128)
			{
				posY += 3;
				splashX += 4;
				++splashY;
				landed = true;
			}
			else
			{
				reset();
			}
		}
	}

	/**
	 * posX and posY keep their default 0 until reset copies startX and initY into them.
	 */
	public PlayerState(GameScreen game, boolean grounded, int startX, int initY, int initState, int slot)
	{
		phase = 0;
		ducking = hurt = recovering = canAct = dead = hitGround = landed = false;
		speed = 1;
		frameTimer = 2;
		counter = 0;
		attacking = false;
		this.game = game;
		this.initState = initState;
		this.startX = startX;
		this.initY = initY;
		startGrounded = this.grounded = grounded;
		this.slot = slot;
		// The starting speed is therefore 3.
		speed = 3;
	}

	/**
	 * Restores the start position, frame and movement set. splashX and splashY restart at startX
	 * and initY. Slot values outside 1 to 4 clear no GameScreen flag.
	 */
	public void reset()
	{
		posY = initY;
		posX = startX;
		animState = initState;
		hitGround = false;
		dead = false;
		ducking = false;
		phase = 0;
		landed = false;
		splashX = startX;
		splashY = initY;
		grounded = startGrounded;
		frameTimer = 2;
		recovering = hurt = false;
		counter = 0;
		canAct = false;
		switch (slot)
		{
			case 1:
				game.jumperActive = false;
				break;
			case 2:
				game.rollerActive = false;
				break;
			case 3:
				game.sliderActive = false;
				break;
			case 4:
				game.runnerActive = false;
		}
	}
}
