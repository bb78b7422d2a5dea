/*
 * Declares every tunable setting of the mod as two NeoForge config specs, a common one and a
 * client one. Each holder class builds its spec in its own constructor: it pushes a named section,
 * defines typed values with defaults (and min/max bounds for numbers), pops the section, and
 * finally calls build. The static block then publishes both built specs through COMMON_SPEC and
 * CLIENT_SPEC. Other code reads a setting through its public handle, for example
 * COMMON.baseWindSpeed.get(), which returns a value only once NeoForge has loaded the spec.
 */
package com.allavel.aeronauticswinds.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All tunables, grouped logically. Everything has defaults and bounded
 * ranges so a user can never wedge the simulation with a bad value.
 */
public final class WindsConfig {

    /**
     * Static initializers run in source order, so COMMON is constructed here, and its spec is
     * built, before the static block at the end of the class reads it.
     */
    public static final Common COMMON = new Common();
    /**
     * Final but not initialized inline; it is assigned exactly once in the static block, from the
     * spec that COMMON built.
     */
    public static final ModConfigSpec COMMON_SPEC;

    /**
     * Built the same way as COMMON and also before the static block; the client spec is published
     * as CLIENT_SPEC.
     */
    public static final Client CLIENT = new Client();
    public static final ModConfigSpec CLIENT_SPEC;

    /**
     * Holds the handles for the common config. Fields are declared in thematic groups, but the
     * section a key lands in is set by the push calls in the constructor, not by where its field
     * is declared.
     */
    public static final class Common {
        /**
         * Wind speeds are in m/s; the default base of 6.0 may be set anywhere from 0 to 60.
         */
        public final ModConfigSpec.DoubleValue baseWindSpeed;
        public final ModConfigSpec.DoubleValue maxWindSpeed;
        public final ModConfigSpec.DoubleValue windScaleFactor;

        /**
         * Contraption settings live in the "contraptions" section of the file.
         */
        public final ModConfigSpec.BooleanValue enableWindOnContraptions;
        public final ModConfigSpec.BooleanValue globalWindAffectsAllContraptions;
        public final ModConfigSpec.BooleanValue enableSailForces;
        public final ModConfigSpec.DoubleValue  sailForceMultiplier;
        public final ModConfigSpec.DoubleValue  hullDragCoefficient;
        public final ModConfigSpec.DoubleValue  hullAreaCap;
        public final ModConfigSpec.IntValue     sailRescanInterval;
        public final ModConfigSpec.DoubleValue  maxWindAcceleration;
        public final ModConfigSpec.DoubleValue  maxWindTorqueLever;
        public final ModConfigSpec.DoubleValue  windTorqueResponse;
        public final ModConfigSpec.DoubleValue  stormHullWindFactor;

        public final ModConfigSpec.IntValue     weatherRegionSize;
        public final ModConfigSpec.DoubleValue  weatherChangeRate;
        public final ModConfigSpec.BooleanValue enableWeatherRegions;
        public final ModConfigSpec.BooleanValue enableStormBlockMovement;
        public final ModConfigSpec.IntValue     stormBlockMoveLimit;
        public final ModConfigSpec.BooleanValue rainOnlyBeneathClouds;

        public final ModConfigSpec.BooleanValue enableOceanSailing;
        public final ModConfigSpec.DoubleValue  boatWindFactor;

        public final ModConfigSpec.BooleanValue enableSkyEntityWind;
        public final ModConfigSpec.DoubleValue  skyEntityWindFactor;

        public final ModConfigSpec.BooleanValue enableImmersiveAircraftWind;

        /**
         * These three altitude settings are defined inside the "wind" section, not beside their
         * declarations.
         */
        public final ModConfigSpec.DoubleValue  altitudeWindFloor;
        public final ModConfigSpec.DoubleValue  altitudeWindCeiling;
        public final ModConfigSpec.DoubleValue  surfaceWindFraction;

        // Diurnal modulation + solar thermals
        public final ModConfigSpec.DoubleValue  diurnalAmplitude;
        public final ModConfigSpec.DoubleValue  thermalStrength;

        // Heat system: environmental temperature -> api only buoyancy.
        public final ModConfigSpec.BooleanValue enableHeatBuoyancy;
        public final ModConfigSpec.DoubleValue  heatBuoyancyPerThousand;

        // Seasons, greenhouses and player temperature
        public final ModConfigSpec.BooleanValue enableSeasons;
        public final ModConfigSpec.IntValue     daysPerSeason;
        public final ModConfigSpec.DoubleValue  hemisphereTransitionDistance;
        public final ModConfigSpec.BooleanValue preferExternalSeasons;
        public final ModConfigSpec.BooleanValue enableSeasonalCropEffects;
        public final ModConfigSpec.BooleanValue enableWinterFreezing;
        public final ModConfigSpec.BooleanValue enableSummerDrying;
        public final ModConfigSpec.BooleanValue enableFallenLeaves;
        public final ModConfigSpec.BooleanValue enableTreeDefoliation;
        public final ModConfigSpec.BooleanValue enableTreeRegrowth;
        public final ModConfigSpec.BooleanValue enableGreenhouses;
        public final ModConfigSpec.BooleanValue enablePlayerTemperatureEffects;

        // Sails and windmills
        public final ModConfigSpec.IntValue     maxSailRigArea;
        public final ModConfigSpec.IntValue     cottonSailDurability;
        public final ModConfigSpec.IntValue     canvasSailDurability;
        public final ModConfigSpec.DoubleValue  seawaterRotMultiplier;
        public final ModConfigSpec.DoubleValue  windmillSuPerWindcatcher;
        public final ModConfigSpec.DoubleValue  windmillMaxStressCapacity;

        // WindRider glider
        public final ModConfigSpec.DoubleValue  gliderCruiseSpeed;
        public final ModConfigSpec.DoubleValue  gliderDiveSpeed;
        public final ModConfigSpec.DoubleValue  gliderSinkRate;
        public final ModConfigSpec.DoubleValue  gliderAirBrakeSpeed;
        public final ModConfigSpec.BooleanValue enableGliderStamina;
        public final ModConfigSpec.DoubleValue  gliderStaminaDurationSeconds;
        public final ModConfigSpec.BooleanValue allowInventoryGliderDeploy;
        public final ModConfigSpec.BooleanValue preventWindRiderFireworks;
        public final ModConfigSpec.BooleanValue enableCampfireUpdrafts;
        public final ModConfigSpec.DoubleValue  campfireUpdraftHeight;
        public final ModConfigSpec.DoubleValue  signalFireUpdraftHeight;
        public final ModConfigSpec.DoubleValue  campfireUpdraftStrength;
        public final ModConfigSpec.DoubleValue  lavaUpdraftStrength;

        /**
         * Each define call records an entry in the builder and returns the handle that a final
         * field must receive, so every handle is assigned here before build freezes the spec.
         */
        Common() {
            ModConfigSpec.Builder b = new ModConfigSpec.Builder();
            // Every section pushed in this constructor is popped before the next push. The tree
            // therefore stays one level deep, with keys such as wind.baseWindSpeed; a missing pop
            // would nest every later section inside this one.
            b.push("wind");
            // comment() attaches text only to the very next define. Keys defined without it, such
            // as sailForceMultiplier, are written without a description.
            baseWindSpeed = b.comment("Average baseline wind speed in m/s.")
                    .defineInRange("baseWindSpeed", 6.0, 0.0, 60.0);
            maxWindSpeed = b.comment("Hard cap on instantaneous wind speed in m/s.")
                    .defineInRange("maxWindSpeed", 55.0, 1.0, 120.0);
            windScaleFactor = b.comment("Global multiplier applied to all computed wind forces.")
                    .defineInRange("windScaleFactor", 1.0, 0.0, 5.0);
            // The allowed range runs from the bottom of the world at -64 up to 320, while the
            // default is 64.
            altitudeWindFloor = b.comment("Y below which surface friction fully applies.")
                    .defineInRange("altitudeWindFloor", 64.0, -64.0, 320.0);
            altitudeWindCeiling = b.comment("Y above which wind reaches its full free-stream strength.")
                    .defineInRange("altitudeWindCeiling", 200.0, 64.0, 400.0);
            surfaceWindFraction = b.comment("Fraction of free-stream wind at ground level (terrain drag).")
                    .defineInRange("surfaceWindFraction", 0.45, 0.0, 1.0);
            diurnalAmplitude = b.comment("How much wind strengthens/weakens across a day (0..1).")
                    .defineInRange("diurnalAmplitude", 0.35, 0.0, 1.0);
            thermalStrength = b.comment("Vertical thermal/updraft strength in hot regions, m/s.")
                    .defineInRange("thermalStrength", 3.0, 0.0, 20.0);
            b.pop();

            b.push("contraptions");
            enableWindOnContraptions = b.comment("Enable opt-in windcatcher forces and restrained extreme-storm hull loads.")
                    .define("enableWindOnContraptions", true);
            globalWindAffectsAllContraptions = b.comment(
                    "Server-authoritative mode: ambient wind applies shape drag to every Sable contraption and controls every Create windmill, not only Windcatcher-equipped assemblies.")
                    .define("globalWindAffectsAllContraptions", false);
            enableSailForces = b.comment(
                            "Only aeronauticswinds:wind_sails blocks opt in; Create sails and propellers are excluded.")
                    .define("enableSailForces", true);
            // Bounded from 0 to 5 with no description; 0.85 is the default.
            sailForceMultiplier = b.defineInRange("sailForceMultiplier", 0.85, 0.0, 5.0);
            hullDragCoefficient = b.comment(
                            "Shape-drag coefficient. Ambient hull drag is only 10% of this in global affect-everything mode.")
                    .defineInRange("hullDragCoefficient", 0.80, 0.0, 4.0);
            // Range 1 to 4096, so the cap can never be zero.
            hullAreaCap = b.defineInRange("hullAreaCap", 256.0, 1.0, 4096.0);
            // Measured in ticks: the default 80 is 4 seconds at the standard 20 ticks per second,
            // and the range 20 to 600 allows 1 to 30 seconds.
            sailRescanInterval = b.comment("Ticks between loaded-plot scans for dedicated windcatcher blocks.")
                    .defineInRange("sailRescanInterval", 80, 20, 600);
            maxWindAcceleration = b.comment("Hard cap on wind acceleration in m/s^2 at base wind speed. Scales with actual wind speed.")
                    .defineInRange("maxWindAcceleration", 0.8, 0.05, 5.0);
            maxWindTorqueLever = b.comment("Maximum effective sail lever arm in blocks before torque is capped.")
                    .defineInRange("maxWindTorqueLever", 5.0, 0.0, 32.0);
            windTorqueResponse = b.comment("Fraction of computed sail-position torque applied to ships.")
                    .defineInRange("windTorqueResponse", 0.35, 0.0, 1.0);
            stormHullWindFactor = b.comment("Extra hull drag in severe storms, including on ships without windcatchers.")
                    .defineInRange("stormHullWindFactor", 0.12, 0.0, 1.0);
            b.pop();

            b.push("weather");
            enableWeatherRegions = b.define("enableWeatherRegions", true);
            // Given in blocks: the default is 1024, with a range of 128 to 16384.
            weatherRegionSize = b.defineInRange("weatherRegionSize", 1024, 128, 16384);
            weatherChangeRate = b.defineInRange("weatherChangeRate", 0.5, 0.0, 4.0);
            enableStormBlockMovement = b.comment("Allow intense sandstorms and blizzards to lift loose real blocks as falling blocks.")
                    .define("enableStormBlockMovement", true);
            stormBlockMoveLimit = b.comment("Maximum real blocks lifted per player each weather-effects pass.")
                    .defineInRange("stormBlockMoveLimit", 2, 0, 12);
            rainOnlyBeneathClouds = b.comment("Rain and snow fall only beneath the simulated clouds instead of everywhere it rains.")
                    .define("rainOnlyBeneathClouds", true);
            b.pop();

            b.push("ocean");
            enableOceanSailing = b.define("enableOceanSailing", true);
            boatWindFactor = b.defineInRange("boatWindFactor", 1.0, 0.0, 5.0);
            b.pop();

            b.push("sky");
            enableSkyEntityWind = b.define("enableSkyEntityWind", true);
            skyEntityWindFactor = b.defineInRange("skyEntityWindFactor", 1.0, 0.0, 5.0);
            enableImmersiveAircraftWind = b.define("enableImmersiveAircraftWind", true);
            b.pop();

            b.push("heat");
            enableHeatBuoyancy = b.comment(
                            "Expose regional heat buoyancy through the simulation API; this does not directly push Sable ships.")
                    .define("enableHeatBuoyancy", true);
            heatBuoyancyPerThousand = b.defineInRange("heatBuoyancyPerThousand", 1.2, 0.0, 20.0);
            b.pop();

            b.push("seasons");
            enableSeasons = b.define("enableSeasons", true);
            // Given in in-game days of 24000 ticks each, the default 6 gives 144000 ticks per
            // season.
            daysPerSeason = b.comment("In-game days in each season.")
                    .defineInRange("daysPerSeason", 6, 1, 365);
            // Because this value is a half-width, the default 2000 describes a band 4000 blocks
            // wide along Z. The minimum of 1 keeps it from ever being zero.
            hemisphereTransitionDistance = b.comment("Half-width in blocks along Z of the tropical band between the hemispheres.")
                    .defineInRange("hemisphereTransitionDistance", 2000.0, 1.0, 1.0E6);
            preferExternalSeasons = b.comment("Follow an installed season mod's calendar when one is present.")
                    .define("preferExternalSeasons", true);
            enableSeasonalCropEffects = b.define("enableSeasonalCropEffects", true);
            enableWinterFreezing = b.define("enableWinterFreezing", true);
            enableSummerDrying = b.define("enableSummerDrying", true);
            enableFallenLeaves = b.define("enableFallenLeaves", true);
            enableTreeDefoliation = b.define("enableTreeDefoliation", true);
            enableTreeRegrowth = b.define("enableTreeRegrowth", true);
            enableGreenhouses = b.define("enableGreenhouses", true);
            enablePlayerTemperatureEffects = b.define("enablePlayerTemperatureEffects", true);
            b.pop();

            b.push("sails");
            maxSailRigArea = b.comment("Largest sail (width x height) a sail kit can rig.")
                    .defineInRange("maxSailRigArea", 64, 1, 1024);
            cottonSailDurability = b.defineInRange("cottonSailDurability", 600, 1, 100000);
            canvasSailDurability = b.defineInRange("canvasSailDurability", 1200, 1, 100000);
            // The allowed range is 0 to 10, and 0 is the value the comment names as turning rot
            // off.
            seawaterRotMultiplier = b.comment("How fast sail cloth rots in seawater; 0 turns rot off.")
                    .defineInRange("seawaterRotMultiplier", 1.0, 0.0, 10.0);
            windmillSuPerWindcatcher = b.comment("Fraction of a windmill's base stress capacity added by each Windcatcher after the first.")
                    .defineInRange("windmillSuPerWindcatcher", 0.55, 0.0, 4.0);
            windmillMaxStressCapacity = b.comment("Cap on a Windcatcher windmill's stress capacity, divided by the local wind speed.")
                    .defineInRange("windmillMaxStressCapacity", 1024.0, 0.0, 1.0E6);
            b.pop();

            // Everything down to the next pop lands in the "glider" section.
            b.push("glider");
            // Speeds are in blocks per tick.
            gliderCruiseSpeed = b.defineInRange("gliderCruiseSpeed", 0.5, 0.0, 4.0);
            gliderDiveSpeed = b.defineInRange("gliderDiveSpeed", 1.1, 0.0, 4.0);
            gliderSinkRate = b.defineInRange("gliderSinkRate", 0.08, 0.0, 2.0);
            gliderAirBrakeSpeed = b.defineInRange("gliderAirBrakeSpeed", 0.25, 0.0, 4.0);
            enableGliderStamina = b.define("enableGliderStamina", true);
            // The minimum is 5 seconds and the maximum 3600, so a full bar can never be configured
            // to last zero time.
            gliderStaminaDurationSeconds = b.comment("Seconds of gliding a full stamina bar lasts.")
                    .defineInRange("gliderStaminaDurationSeconds", 60.0, 5.0, 3600.0);
            allowInventoryGliderDeploy = b.comment("Also deploy a WindRider carried anywhere in the inventory, not only worn or held.")
                    .define("allowInventoryGliderDeploy", false);
            preventWindRiderFireworks = b.define("preventWindRiderFireworks", true);
            enableCampfireUpdrafts = b.define("enableCampfireUpdrafts", true);
            // Campfire and signal-fire heights use different ranges, 1 to 64 and 1 to 128, with
            // defaults of 10 and 24.
            campfireUpdraftHeight = b.defineInRange("campfireUpdraftHeight", 10.0, 1.0, 64.0);
            signalFireUpdraftHeight = b.defineInRange("signalFireUpdraftHeight", 24.0, 1.0, 128.0);
            campfireUpdraftStrength = b.defineInRange("campfireUpdraftStrength", 0.35, 0.0, 2.0);
            lavaUpdraftStrength = b.defineInRange("lavaUpdraftStrength", 0.25, 0.0, 2.0);
            b.pop();

            // Built only after all sections are popped. The spec is stored on this instance so the
            // outer static block can publish it.
            spec = b.build();
        }

        /**
         * This is assigned once in the constructor and read by the static block through
         * getSpec().
         */
        final ModConfigSpec spec;
        /**
         * Returns the spec built in the constructor; it is non-null once the constructor has
         * finished.
         */
        ModConfigSpec getSpec() { return spec; }
    }

    /**
     * Holds the handles for the client config, grouped into the visuals, audio, hud and camera
     * sections.
     */
    public static final class Client {
        public final ModConfigSpec.BooleanValue enableRegionalFog;
        public final ModConfigSpec.BooleanValue enableHud;
        public final ModConfigSpec.DoubleValue  fogDensity;
        public final ModConfigSpec.BooleanValue windCameraRoll;
        public final ModConfigSpec.DoubleValue  windCameraRollDegrees;
        public final ModConfigSpec.BooleanValue enableCustomClouds;
        public final ModConfigSpec.BooleanValue renderCloudsWithShaders;
        public final ModConfigSpec.BooleanValue syncRegionalWeatherToShaderGradients;
        public final ModConfigSpec.BooleanValue syncBetterCloudsWind;
        public final ModConfigSpec.BooleanValue syncBetterCloudsWeather;
        public final ModConfigSpec.DoubleValue  betterCloudsTravelSpeedPerMps;
        public final ModConfigSpec.BooleanValue enableParticleWind;
        public final ModConfigSpec.DoubleValue  particleWindStrength;
        public final ModConfigSpec.BooleanValue enableWindParticles;
        public final ModConfigSpec.BooleanValue enableSeasonalFoliage;
        public final ModConfigSpec.BooleanValue enableUpdraftParticles;
        public final ModConfigSpec.BooleanValue enableWindAudio;
        public final ModConfigSpec.DoubleValue  gliderAudioVolume;
        public final ModConfigSpec.IntValue     gliderHudStyle;
        public final ModConfigSpec.DoubleValue  gliderThirdPersonDistance;
        public final ModConfigSpec.DoubleValue  gliderThirdPersonVerticalOffset;
        public final ModConfigSpec.BooleanValue centerGliderCameraThirdPerson;
        /**
         * Assigned last in the constructor, after build, just as in Common.
         */
        final ModConfigSpec spec;

        /**
         * This constructor follows the same push, define, pop and build sequence as Common's.
         */
        Client() {
            ModConfigSpec.Builder b = new ModConfigSpec.Builder();
            b.push("visuals");
            enableRegionalFog = b.define("enableRegionalFog", true);
            enableCustomClouds = b.comment("Render regional 3D clouds and replace vanilla clouds.")
                    .define("enableCustomClouds", true);
            fogDensity = b.comment("Regional fog strength multiplier (0..2).")
                    .defineInRange("fogDensity", 1.0, 0.0, 2.0);
            renderCloudsWithShaders = b.comment("Keep drawing the custom clouds while a shader pack is active.")
                    .define("renderCloudsWithShaders", false);
            syncRegionalWeatherToShaderGradients = b.comment("Drive the client's rain and thunder levels from the regional weather around the player.")
                    .define("syncRegionalWeatherToShaderGradients", true);
            syncBetterCloudsWind = b.define("syncBetterCloudsWind", true);
            syncBetterCloudsWeather = b.define("syncBetterCloudsWeather", true);
            // Bounded from 0 to 1, with a small default of 0.02.
            betterCloudsTravelSpeedPerMps = b.defineInRange("betterCloudsTravelSpeedPerMps", 0.02, 0.0, 1.0);
            enableParticleWind = b.define("enableParticleWind", true);
            particleWindStrength = b.defineInRange("particleWindStrength", 1.0, 0.0, 5.0);
            enableWindParticles = b.define("enableWindParticles", true);
            enableSeasonalFoliage = b.define("enableSeasonalFoliage", true);
            enableUpdraftParticles = b.define("enableUpdraftParticles", true);
            b.pop();
            b.push("audio");
            enableWindAudio = b.define("enableWindAudio", true);
            gliderAudioVolume = b.defineInRange("gliderAudioVolume", 1.0, 0.0, 2.0);
            b.pop();
            b.push("hud");
            enableHud = b.define("enableHud", true);
            // An integer limited to 0 or 1, matching the two styles named in its comment.
            gliderHudStyle = b.comment("0 = stamina wheel beside the crosshair, 1 = stamina bar.")
                    .defineInRange("gliderHudStyle", 0, 0, 1);
            b.pop();
            b.push("camera");
            windCameraRoll = b.comment("Roll the camera slightly in strong crosswinds.")
                    .define("windCameraRoll", false);
            // Used together with windCameraRoll; roll is limited to 0 to 8 degrees, and the
            // default is 1.5.
            windCameraRollDegrees = b.defineInRange("windCameraRollDegrees", 1.5, 0.0, 8.0);
            gliderThirdPersonDistance = b.defineInRange("gliderThirdPersonDistance", 6.0, 1.0, 32.0);
            // The range runs from -8 to 8, so the offset may be negative.
            gliderThirdPersonVerticalOffset = b.defineInRange("gliderThirdPersonVerticalOffset", 1.0, -8.0, 8.0);
            centerGliderCameraThirdPerson = b.define("centerGliderCameraThirdPerson", true);
            b.pop();
            spec = b.build();
        }

        ModConfigSpec getSpec() { return spec; }
    }

    static {
        // Runs after both holder fields are initialized, because it comes after them in the
        // source; each getSpec call therefore returns an already-built spec.
        COMMON_SPEC = COMMON.getSpec();
        CLIENT_SPEC = CLIENT.getSpec();
    }

    /**
     * The private constructor means no instance of the outer class can be made; all settings are
     * reached through the static holders.
     */
    private WindsConfig() {}
}
