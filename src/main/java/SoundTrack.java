/*
 * Renders one synthesized voice into a shared integer sample buffer, once a decode method has
 * filled the envelopes and parameters from a ByteReader. Each synthesize call first runs
 * ArrayUtil.clear on the first sampleCount entries. It then sums up to five delayed harmonics of
 * an oscillator whose pitch and volume follow envelopes, with optional vibrato on each. After that
 * it applies, in order, an on/off gate, a feedback echo, an IIR filter whose coefficients are
 * updated in blocks from IirFilter, and clipping to -32768..32767. The oscillator shape comes from
 * waveSample, which uses static sine and noise tables built once in the static initializer. All
 * work buffers are static, so every instance shares them and each call overwrites the array that
 * an earlier call returned.
 */
import java.util.Random;

/**
 * Instances hold decoded parameters, not audio. A decode method must run before any synthesize
 * method, because those use pitchEnvelope, volumeEnvelope and iirFilter without null checks.
 */
public class SoundTrack {

	   /**
	    * Filled in the static block with only -1 or +1. Waveform 4 in waveSample multiplies an
	    * entry by the amplitude, giving plus or minus the amplitude.
	    */
	   static int[] noiseTable = new int[32768];
	   /**
	    * Entries lie in -16384..16384, so waveSample shifts a table value times an amplitude right
	    * by 14 to return to the amplitude's range. It is indexed by phase & 32767.
	    */
	   static int[] sineTable;
	   /**
	    * Factor per pitch-offset unit: a harmonic's phase increment is multiplied by this value
	    * raised to its pitchOffset. An offset of 2 multiplies it by the square, and a negative
	    * offset shrinks it. The synthesize methods write the literal instead of reading this
	    * field.
	    */
	   static final double centRatio = 1.0057929410678534D;
	   /**
	    * Returned by every synthesize call of every instance, so a caller must copy the samples
	    * before any other synthesis. A sampleCount above 220500 throws
	    * ArrayIndexOutOfBoundsException in the final clipping loop.
	    */
	   static int[] outputBuffer;
	   /**
	    * Per-harmonic working arrays with five slots each, matching the five-harmonic loops. A
	    * slot is set and read only for harmonics with a nonzero volume.
	    */
	   static int[] phases;
	   static int[] sampleDelays;
	   static int[] scaledVolumes;
	   static int[] phaseIncrements;
	   static int[] phaseBases;

	   static {
	      // A fixed seed makes the noise pattern the same on every run.
	      Random random = new Random(0L);

	      int i;
	      for(i = 0; i < 32768; ++i) {
	         // nextInt() & 2 is either 0 or 2, so subtracting 1 gives -1 or 1.
	         noiseTable[i] = (random.nextInt() & 2) - 1;
	      }

	      sineTable = new int[32768];

	      for(i = 0; i < 32768; ++i) {
	         // The int cast truncates toward zero. Because the scale is 16384, the >> 14 in
	         // waveSample divides it back out.
	         sineTable[i] = (int)(Math.sin((double)i / 5215.1903D) * 16384.0D);
	      }

	      outputBuffer = new int[220500];
	      phases = new int[5];
	      sampleDelays = new int[5];
	      scaledVolumes = new int[5];
	      phaseIncrements = new int[5];
	      phaseBases = new int[5];
	   }

	   /**
	    * Its start and end set the lowest and highest per-millisecond phase step. Its per-sample
	    * value picks a point between them in 1/65536 units. Its waveform is used for every
	    * harmonic.
	    */
	   Envelope pitchEnvelope;
	   Envelope volumeEnvelope;
	   /**
	    * Optional; when null, the pitch is not modulated. Its start and end bound the modulation's
	    * phase rate, and its waveform shapes it. pitchVibratoLfo's value is the amplitude passed
	    * to waveSample, so it sets the depth.
	    */
	   Envelope pitchVibrato;
	   Envelope pitchVibratoLfo;
	   /**
	    * Same layout as the pitch pair, but the result scales the volume instead of adding to the
	    * pitch.
	    */
	   Envelope volumeVibrato;
	   Envelope volumeVibratoLfo;
	   /**
	    * Optional gate pair, always assigned together by decode. The start and end of
	    * sweepEnvelope bound both run lengths. Its per-sample value times the silent runs, and
	    * sweepLfo's value times the audible runs.
	    */
	   Envelope sweepEnvelope;
	   Envelope sweepLfo;
	   /**
	    * Volume of each harmonic in percent, where 0 switches that harmonic off. 100 becomes 16384
	    * in scaledVolumes.
	    */
	   int[] harmonicVolumes = new int[]{0, 0, 0, 0, 0};
	   int[] pitchOffsets;
	   /**
	    * Start delay of each harmonic in milliseconds, turned into samples by multiplying by
	    * samplesPerMs.
	    */
	   int[] delays;
	   /**
	    * Echo delay in milliseconds; 0 turns the echo off.
	    */
	   int reverbDelay;
	   /**
	    * Echo strength as a percent of the earlier sample; 0 turns the echo off.
	    */
	   int reverbMix;
	   int loopEnd;
	   int loopStart;
	   /**
	    * Filtering runs only when its pairCounts are positive. After each computeCoefficients
	    * call, the taps and gain are read from IirFilter's static fields.
	    */
	   IirFilter iirFilter;
	   Envelope filterEnvelope;

	   /**
	    * Sets up a silent default: all harmonics off, no delays, and a mix of 100 with an echo
	    * delay of 0, so the echo stays off. The envelope and filter fields remain null until a
	    * decode method runs.
	    */
	   SoundTrack() {
	      this.pitchOffsets = new int[]{0, 0, 0, 0, 0};
	      this.delays = new int[]{0, 0, 0, 0, 0};
	      this.reverbDelay = 0;
	      this.reverbMix = 100;
	      this.loopEnd = 500;
	      this.loopStart = 0;
	   }

	   /**
	    * Returns outputBuffer with indices below sampleCount rendered over duration milliseconds;
	    * higher indices are never written. A duration under 10 returns right after the clear call,
	    * without touching any envelope.
	    */
	   final int[] synthesize(int sampleCount, int duration) {
	      // Harmonics are added with +=, so the range is reset before mixing starts.
	      ArrayUtil.clear(outputBuffer, 0, sampleCount);
	      if(duration < 10) {
	         return outputBuffer;
	      } else {
	         // Turns millisecond parameters into sample counts and per-millisecond phase steps
	         // into per-sample steps. For example, 22050 samples over 1000 ms gives 22.05. The
	         // duration is at least 10 here, so the division cannot be by zero.
	         double samplesPerMs = (double)sampleCount / ((double)duration + 0.0D);
	         // Below, nextValue is called once per sample with sampleCount as the total, so each
	         // envelope is reset before the loop.
	         this.pitchEnvelope.reset();
	         this.volumeEnvelope.reset();
	         int pitchVibratoStep = 0;
	         int pitchVibratoBase = 0;
	         int pitchVibratoPhase = 0;
	         if(this.pitchVibrato != null) {
	            this.pitchVibrato.reset();
	            this.pitchVibratoLfo.reset();
	            // Built the same way as the harmonic steps: the span between end and start is
	            // scaled by a rate value in 1/65536 units, and the start becomes a fixed base.
	            // Both are divided by samplesPerMs to get per-sample units.
	            pitchVibratoStep = (int)((this.pitchVibrato.end - this.pitchVibrato.start) * 32.768D / samplesPerMs);
	            pitchVibratoBase = (int)(this.pitchVibrato.start * 32.768D / samplesPerMs);
	         }

	         int volumeVibratoStep = 0;
	         int volumeVibratoBase = 0;
	         int volumeVibratoPhase = 0;
	         if(this.volumeVibrato != null) {
	            this.volumeVibrato.reset();
	            this.volumeVibratoLfo.reset();
	            volumeVibratoStep = (int)((this.volumeVibrato.end - this.volumeVibrato.start) * 32.768D / samplesPerMs);
	            volumeVibratoBase = (int)(this.volumeVibrato.start * 32.768D / samplesPerMs);
	         }

	         // Setup runs once per call. Slots of harmonics with zero volume keep stale values but
	         // are skipped everywhere.
	         for(int harmonic = 0; harmonic < 5; ++harmonic) {
	            if(this.harmonicVolumes[harmonic] != 0) {
	               phases[harmonic] = 0;
	               // Delay in samples. For example, 10 ms at 22.05 samples per ms gives 220, so
	               // the harmonic's first sample lands at index 220.
	               sampleDelays[harmonic] = (int)((double)this.delays[harmonic] * samplesPerMs);
	               // Turns a percent into fixed point with 16384 as full scale: 100 gives 16384
	               // and 50 gives 8192.
	               scaledVolumes[harmonic] = (this.harmonicVolumes[harmonic] << 14) / 100;
	               // Span of the pitch envelope in per-sample phase units, multiplied by centRatio
	               // raised to this harmonic's pitchOffset. An offset of 0 leaves the span
	               // unchanged.
	               phaseIncrements[harmonic] = (int)((this.pitchEnvelope.end - this.pitchEnvelope.start) * 32.768D * Math.pow(1.0057929410678534D, (double)this.pitchOffsets[harmonic]) / samplesPerMs);
	               // The start step is not multiplied by centRatio, so pitchOffset scales only the
	               // part of the step above the start.
	               phaseBases[harmonic] = (int)(this.pitchEnvelope.start * 32.768D / samplesPerMs);
	            }
	         }

	         // Every active envelope is read once per sample, in a fixed order, before the
	         // harmonics are mixed.
	         for(int sample = 0; sample < sampleCount; ++sample) {
	            int pitch = this.pitchEnvelope.nextValue(sampleCount);
	            int volume = this.volumeEnvelope.nextValue(sampleCount);
	            if(this.pitchVibrato != null) {
	               int rate = this.pitchVibrato.nextValue(sampleCount);
	               // The vibrato output is halved and added to the pitch value. Its amplitude is
	               // pitchVibratoLfo's current value.
	               pitch += this.waveSample(pitchVibratoPhase, this.pitchVibratoLfo.nextValue(sampleCount), this.pitchVibrato.waveform) >> 1;
	               // Uses the rate value read above. For example, rate 32768 with a step of 1000
	               // and a base of 200 adds (32768*1000 >> 16) + 200 = 700.
	               pitchVibratoPhase += (rate * pitchVibratoStep >> 16) + pitchVibratoBase;
	            }

	            if(this.volumeVibrato != null) {
	               int rate = this.volumeVibrato.nextValue(sampleCount);
	               // Multiplier in 1/32768 units. A wave output of 0 leaves the volume unchanged.
	               // An output of 32768 gives 16384 + 32768 and scales the volume by 1.5. An
	               // output of -32768 scales it by 0.5.
	               volume = volume * ((this.waveSample(volumeVibratoPhase, this.volumeVibratoLfo.nextValue(sampleCount), this.volumeVibrato.waveform) >> 1) + 32768) >> 15;
	               volumeVibratoPhase += (rate * volumeVibratoStep >> 16) + volumeVibratoBase;
	            }

	            for(int harmonic = 0; harmonic < 5; ++harmonic) {
	               if(this.harmonicVolumes[harmonic] != 0) {
	                  // Sample i of a delayed harmonic is written at i plus its delay. Once the
	                  // position reaches sampleCount, every later one does too, so the phase stops
	                  // advancing exactly when nothing more can be written.
	                  int position = sample + sampleDelays[harmonic];
	                  if(position < sampleCount) {
	                     // The amplitude is the volume times scaledVolumes in 1/32768 units. For
	                     // example, volume 32768 with scaledVolume 16384 gives 16384.
	                     outputBuffer[position] += this.waveSample(phases[harmonic], volume * scaledVolumes[harmonic] >> 15, this.pitchEnvelope.waveform);
	                     // Pitch 65536 adds the full phaseIncrement plus phaseBase; pitch 0 adds
	                     // only phaseBase. When the phase wraps past the int range, only its low
	                     // 15 bits matter to waveforms 1 to 3.
	                     phases[harmonic] += (pitch * phaseIncrements[harmonic] >> 16) + phaseBases[harmonic];
	                  }
	               }
	            }
	         }

	         // gate: alternately silences and passes runs of samples
	         if(this.sweepEnvelope != null) {
	            // Both gate envelopes are advanced on every sample, whatever state the gate is in,
	            // so they stay aligned with the samples.
	            this.sweepEnvelope.reset();
	            this.sweepLfo.reset();
	            int counter = 0;
	            // The gate starts silent, so samples are zeroed from index 0 until the first
	            // threshold is reached.
	            int silent = 1;

	            for(int sample = 0; sample < sampleCount; ++sample) {
	               int onValue = this.sweepEnvelope.nextValue(sampleCount);
	               int offValue = this.sweepLfo.nextValue(sampleCount);
	               int threshold;
	               if(silent != 0) {
	                  // Thresholds count in units of 256 per sample. For example, start 512, end
	                  // 2560 and onValue 128 give 512 + (2048*128 >> 8) = 1536. The state then
	                  // flips on the sixth sample after the counter was last zero.
	                  threshold = this.sweepEnvelope.start + ((this.sweepEnvelope.end - this.sweepEnvelope.start) * onValue >> 8);
	               } else {
	                  threshold = this.sweepEnvelope.start + ((this.sweepEnvelope.end - this.sweepEnvelope.start) * offValue >> 8);
	               }

	               counter += 256;
	               if(counter >= threshold) {
	                  counter = 0;
	                  // The flip comes before the zeroing below, so the sample that reaches the
	                  // threshold already follows the new state.
	                  silent = silent == 0?1:0;
	               }

	               if(silent != 0) {
	                  outputBuffer[sample] = 0;
	               }
	            }
	         }

	         // The echo runs after the gate, so silenced stretches can still receive echoes of
	         // earlier audible samples.
	         if(this.reverbDelay > 0 && this.reverbMix > 0) {
	            // If reverbDelay * samplesPerMs is below 1, this truncates to 0. Each sample is
	            // then scaled by 1 + mix/100 instead of being echoed.
	            int delay = (int)((double)this.reverbDelay * samplesPerMs);

	            for(int sample = delay; sample < sampleCount; ++sample) {
	               // Runs in place from low to high indices, so the source at sample - delay
	               // already contains its own echo. With mix 50, an impulse of 1000 gives 500 at
	               // the delay and 250 at twice the delay.
	               outputBuffer[sample] += outputBuffer[sample - delay] * this.reverbMix / 100;
	            }
	         }

	         // When neither direction has pairs, filterEnvelope is never read and the samples go
	         // straight to clipping.
	         if(this.iirFilter.pairCounts[0] > 0 || this.iirFilter.pairCounts[1] > 0) {
	            this.filterEnvelope.reset();
	            // The length passed is sampleCount + 1: one read here for the first coefficients,
	            // then one per filtered sample.
	            int cutoff = this.filterEnvelope.nextValue(sampleCount + 1);
	            // The return value is the tap count for direction 0 (forward) or 1 (backward). The
	            // taps are read from IirFilter.coefficients and the input scale from
	            // IirFilter.gain, both as fixed point with 65536 as 1.
	            int forwardOrder = this.iirFilter.computeCoefficients(0, (float)cutoff / 65536.0F);
	            int backwardOrder = this.iirFilter.computeCoefficients(1, (float)cutoff / 65536.0F);
	            // With fewer samples than the two orders combined, the whole filter is skipped and
	            // the samples stay unfiltered.
	            if(sampleCount >= forwardOrder + backwardOrder) {
	               int sample = 0;
	               // The warm-up covers samples that have fewer than backwardOrder earlier
	               // outputs. It is capped so that the look-ahead index sample + forwardOrder
	               // stays below sampleCount.
	               int limit = backwardOrder;
	               if(limit > sampleCount - forwardOrder) {
	                  limit = sampleCount - forwardOrder;
	               }

	               // first samples have fewer previous outputs than the backward order
	               for(; sample < limit; ++sample) {
	                  // Output at index sample comes from input sample + forwardOrder and the
	                  // forwardOrder inputs just before it. All of those indices are at least
	                  // sample, so they still hold unfiltered input, while lower indices already
	                  // hold outputs. This lets the filter run in place, and it moves the signal
	                  // forwardOrder samples earlier.
	                  int value = (int)((long)outputBuffer[sample + forwardOrder] * (long)IirFilter.gain >> 16);

	                  for(int tap = 0; tap < forwardOrder; ++tap) {
	                     // The long product keeps the multiplication from overflowing int before
	                     // the >> 16 rescale.
	                     value += (int)((long)outputBuffer[sample + forwardOrder - 1 - tap] * (long)IirFilter.coefficients[0][tap] >> 16);
	                  }

	                  // Only sample earlier outputs exist yet, so the backward sum uses that many
	                  // taps.
	                  for(int tap = 0; tap < sample; ++tap) {
	                     value -= (int)((long)outputBuffer[sample - 1 - tap] * (long)IirFilter.coefficients[1][tap] >> 16);
	                  }

	                  outputBuffer[sample] = value;
	                  // Read on every sample to keep the envelope in step with the samples. The
	                  // value only takes effect at the next block boundary.
	                  cutoff = this.filterEnvelope.nextValue(sampleCount + 1);
	               }

	               // coefficients are recomputed every 128 samples
	               int blockEnd = 128;

	               // Block ends are counted from index 0, so the warm-up samples belong to the
	               // first block.
	               while(true) {
	                  // The cap keeps the look-ahead inside the rendered range. The samples left
	                  // after it go through the tail branch.
	                  if(blockEnd > sampleCount - forwardOrder) {
	                     blockEnd = sampleCount - forwardOrder;
	                  }

	                  for(; sample < blockEnd; ++sample) {
	                     int value = (int)((long)outputBuffer[sample + forwardOrder] * (long)IirFilter.gain >> 16);

	                     for(int tap = 0; tap < forwardOrder; ++tap) {
	                        value += (int)((long)outputBuffer[sample + forwardOrder - 1 - tap] * (long)IirFilter.coefficients[0][tap] >> 16);
	                     }

	                     for(int tap = 0; tap < backwardOrder; ++tap) {
	                        value -= (int)((long)outputBuffer[sample - 1 - tap] * (long)IirFilter.coefficients[1][tap] >> 16);
	                     }

	                     outputBuffer[sample] = value;
	                     cutoff = this.filterEnvelope.nextValue(sampleCount + 1);
	                  }

	                  // For the last samples, no input exists at sample + forwardOrder, so the
	                  // gain term is dropped.
	                  if(sample >= sampleCount - forwardOrder) {
	                     for(; sample < sampleCount; ++sample) {
	                        int value = 0;

	                        // Forward taps start late so the read index stays below sampleCount.
	                        // For example, sampleCount 1000, forwardOrder 4 and sample 998 start
	                        // at tap 2 and read indices 999 and 998.
	                        for(int tap = sample + forwardOrder - sampleCount; tap < forwardOrder; ++tap) {
	                           value += (int)((long)outputBuffer[sample + forwardOrder - 1 - tap] * (long)IirFilter.coefficients[0][tap] >> 16);
	                        }

	                        for(int tap = 0; tap < backwardOrder; ++tap) {
	                           value -= (int)((long)outputBuffer[sample - 1 - tap] * (long)IirFilter.coefficients[1][tap] >> 16);
	                        }

	                        outputBuffer[sample] = value;
	                        // The value is discarded; the read only keeps the envelope's count at
	                        // sampleCount + 1.
	                        this.filterEnvelope.nextValue(sampleCount + 1);
	                     }
	                     break;
	                  }

	                  // Uses the cutoff last read. The orders may change here, which changes the
	                  // look-ahead and the cap on the next block.
	                  forwardOrder = this.iirFilter.computeCoefficients(0, (float)cutoff / 65536.0F);
	                  backwardOrder = this.iirFilter.computeCoefficients(1, (float)cutoff / 65536.0F);
	                  blockEnd += 128;
	               }
	            }
	         }

	         // Clamps after all stages, since harmonic sums, echoes and filter output can each
	         // exceed the signed 16-bit range.
	         for(int sample = 0; sample < sampleCount; ++sample) {
	            if(outputBuffer[sample] < -32768) {
	               outputBuffer[sample] = -32768;
	            }

	            if(outputBuffer[sample] > 32767) {
	               outputBuffer[sample] = 32767;
	            }
	         }

	         return outputBuffer;
	      }
	   }

	   /**
	    * Returns one oscillator sample. Waveform 1 gives +amplitude when phase & 32767 is below
	    * 16384 and -amplitude otherwise. Waveform 2 reads sineTable. Waveform 3 ramps from
	    * -amplitude upward. Waveform 4 reads noiseTable at an index that changes once every 2607
	    * phase units. Any other value gives 0. For example, waveform 3 with amplitude 1000 gives
	    * -1000 at phase 0, 0 at 16384 and 999 at 32767.
	    */
	   final int waveSample(int phase, int amplitude, int waveform) {
	      return waveform == 1?((phase & 32767) < 16384?amplitude:-amplitude):(waveform == 2?sineTable[phase & 32767] * amplitude >> 14:(waveform == 3?((phase & 32767) * amplitude >> 14) - amplitude:(waveform == 4?noiseTable[phase / 2607 & 32767] * amplitude:0)));
	   }

	   /**
	    * Fills every parameter from reader in a fixed order. First come the pitch and volume
	    * envelopes, then three optional envelope pairs each behind a flag byte, then a harmonic
	    * list ended by a zero volume. Next come the echo delay and mix and two unsigned shorts,
	    * and last the filter, which also fills filterEnvelope. Each read continues where the
	    * previous one stopped, so the order must match the data.
	    */
	   final void decode(ByteReader reader) {
	      this.pitchEnvelope = new Envelope();
	      this.pitchEnvelope.decode(reader);
	      this.volumeEnvelope = new Envelope();
	      this.volumeEnvelope.decode(reader);
	      // A zero flag byte leaves the pair null, which the synthesize methods test for. A
	      // nonzero one adjusts reader.position by a fixed amount and then decodes both envelopes.
	      if(reader.readUnsignedByte(-1609879035) != 0) {
	         reader.position -= 1303963473;
	         this.pitchVibrato = new Envelope();
	         this.pitchVibrato.decode(reader);
	         this.pitchVibratoLfo = new Envelope();
	         this.pitchVibratoLfo.decode(reader);
	      }

	      if(reader.readUnsignedByte(-1739292145) != 0) {
	         reader.position -= 1303963473;
	         this.volumeVibrato = new Envelope();
	         this.volumeVibrato.decode(reader);
	         this.volumeVibratoLfo = new Envelope();
	         this.volumeVibratoLfo.decode(reader);
	      }

	      if(reader.readUnsignedByte(-1132742766) != 0) {
	         reader.position -= 1303963473;
	         this.sweepEnvelope = new Envelope();
	         this.sweepEnvelope.decode(reader);
	         this.sweepLfo = new Envelope();
	         this.sweepLfo.decode(reader);
	      }

	      // At most 10 entries are read. A zero volume stops the loop without reading an offset or
	      // delay for it, and the synthesize methods use only the first five slots.
	      for(int harmonic = 0; harmonic < 10; ++harmonic) {
	         int volume = reader.readUSmartOffset((byte)52);
	         if(volume == 0) {
	            break;
	         }

	         this.harmonicVolumes[harmonic] = volume;
	         this.pitchOffsets[harmonic] = reader.readUSmart(1219083087);
	         this.delays[harmonic] = reader.readUSmartOffset((byte)51);
	      }

	      // Read whether or not any harmonic was present; a zero in either field turns the echo
	      // off.
	      this.reverbDelay = reader.readUSmartOffset((byte)71);
	      this.reverbMix = reader.readUSmartOffset((byte)104);
	      this.loopEnd = reader.readUnsignedShort(-1924694122);
	      this.loopStart = reader.readUnsignedShort(-2016018269);
	      // Each decode creates a new filter and envelope, replacing any from an earlier decode.
	      this.iirFilter = new IirFilter();
	      this.filterEnvelope = new Envelope();
	      this.iirFilter.decode(reader, this.filterEnvelope);
	   }

	   /**
	    * Renders the same signal as synthesize through the same stages. Only the layout differs:
	    * the filter's tail runs after the block loop instead of inside it.
	    */
	   final int[] synthesizeAlt(int sampleCount, int duration) {
	      ArrayUtil.clear(outputBuffer, 0, sampleCount);
	      if(duration < 10) {
	         return outputBuffer;
	      } else {
	         double samplesPerMs = (double)sampleCount / ((double)duration + 0.0D);
	         this.pitchEnvelope.reset();
	         this.volumeEnvelope.reset();
	         int pitchVibratoStep = 0;
	         int pitchVibratoBase = 0;
	         int pitchVibratoPhase = 0;
	         if(this.pitchVibrato != null) {
	            this.pitchVibrato.reset();
	            this.pitchVibratoLfo.reset();
	            pitchVibratoStep = (int)((this.pitchVibrato.end - this.pitchVibrato.start) * 32.768D / samplesPerMs);
	            pitchVibratoBase = (int)(this.pitchVibrato.start * 32.768D / samplesPerMs);
	         }

	         int volumeVibratoStep = 0;
	         int volumeVibratoBase = 0;
	         int volumeVibratoPhase = 0;
	         if(this.volumeVibrato != null) {
	            this.volumeVibrato.reset();
	            this.volumeVibratoLfo.reset();
	            volumeVibratoStep = (int)((this.volumeVibrato.end - this.volumeVibrato.start) * 32.768D / samplesPerMs);
	            volumeVibratoBase = (int)(this.volumeVibrato.start * 32.768D / samplesPerMs);
	         }

	         for(int harmonic = 0; harmonic < 5; ++harmonic) {
	            if(this.harmonicVolumes[harmonic] != 0) {
	               phases[harmonic] = 0;
	               // For example, a delay of 0 ms gives 0 samples, so the harmonic starts at index
	               // 0.
	               sampleDelays[harmonic] = (int)((double)this.delays[harmonic] * samplesPerMs);
	               scaledVolumes[harmonic] = (this.harmonicVolumes[harmonic] << 14) / 100;
	               phaseIncrements[harmonic] = (int)((this.pitchEnvelope.end - this.pitchEnvelope.start) * 32.768D * Math.pow(1.0057929410678534D, (double)this.pitchOffsets[harmonic]) / samplesPerMs);
	               phaseBases[harmonic] = (int)(this.pitchEnvelope.start * 32.768D / samplesPerMs);
	            }
	         }

	         for(int sample = 0; sample < sampleCount; ++sample) {
	            int pitch = this.pitchEnvelope.nextValue(sampleCount);
	            int volume = this.volumeEnvelope.nextValue(sampleCount);
	            if(this.pitchVibrato != null) {
	               int rate = this.pitchVibrato.nextValue(sampleCount);
	               pitch += this.waveSample(pitchVibratoPhase, this.pitchVibratoLfo.nextValue(sampleCount), this.pitchVibrato.waveform) >> 1;
	               pitchVibratoPhase += (rate * pitchVibratoStep >> 16) + pitchVibratoBase;
	            }

	            if(this.volumeVibrato != null) {
	               int rate = this.volumeVibrato.nextValue(sampleCount);
	               // For example, a wave output of 16384 becomes 8192 + 32768 = 40960, scaling the
	               // volume by 1.25.
	               volume = volume * ((this.waveSample(volumeVibratoPhase, this.volumeVibratoLfo.nextValue(sampleCount), this.volumeVibrato.waveform) >> 1) + 32768) >> 15;
	               volumeVibratoPhase += (rate * volumeVibratoStep >> 16) + volumeVibratoBase;
	            }

	            for(int harmonic = 0; harmonic < 5; ++harmonic) {
	               if(this.harmonicVolumes[harmonic] != 0) {
	                  int position = sample + sampleDelays[harmonic];
	                  if(position < sampleCount) {
	                     outputBuffer[position] += this.waveSample(phases[harmonic], volume * scaledVolumes[harmonic] >> 15, this.pitchEnvelope.waveform);
	                     phases[harmonic] += (pitch * phaseIncrements[harmonic] >> 16) + phaseBases[harmonic];
	                  }
	               }
	            }
	         }

	         // gate: alternately silences and passes runs of samples
	         if(this.sweepEnvelope != null) {
	            this.sweepEnvelope.reset();
	            this.sweepLfo.reset();
	            int counter = 0;
	            int silent = 1;

	            for(int sample = 0; sample < sampleCount; ++sample) {
	               int onValue = this.sweepEnvelope.nextValue(sampleCount);
	               int offValue = this.sweepLfo.nextValue(sampleCount);
	               int threshold;
	               // The test is written the other way round from synthesize but picks the same
	               // value: offValue while audible and onValue while silent.
	               if(silent == 0) {
	                  threshold = this.sweepEnvelope.start + ((this.sweepEnvelope.end - this.sweepEnvelope.start) * offValue >> 8);
	               } else {
	                  threshold = this.sweepEnvelope.start + ((this.sweepEnvelope.end - this.sweepEnvelope.start) * onValue >> 8);
	               }

	               counter += 256;
	               if(counter >= threshold) {
	                  counter = 0;
	                  silent = silent == 0?1:0;
	               }

	               if(silent != 0) {
	                  outputBuffer[sample] = 0;
	               }
	            }
	         }

	         if(this.reverbDelay > 0 && this.reverbMix > 0) {
	            int delay = (int)((double)this.reverbDelay * samplesPerMs);

	            for(int sample = delay; sample < sampleCount; ++sample) {
	               // With mix 100 the repeats do not fade: each copy adds the full earlier value,
	               // and only the final clamp limits the sum.
	               outputBuffer[sample] += outputBuffer[sample - delay] * this.reverbMix / 100;
	            }
	         }

	         if(this.iirFilter.pairCounts[0] > 0 || this.iirFilter.pairCounts[1] > 0) {
	            this.filterEnvelope.reset();
	            int cutoff = this.filterEnvelope.nextValue(sampleCount + 1);
	            int forwardOrder = this.iirFilter.computeCoefficients(0, (float)cutoff / 65536.0F);
	            int backwardOrder = this.iirFilter.computeCoefficients(1, (float)cutoff / 65536.0F);
	            // The same size check as synthesize: too few samples for both orders means no
	            // filtering.
	            if(sampleCount >= forwardOrder + backwardOrder) {
	               int sample = 0;
	               int limit = backwardOrder;
	               if(limit > sampleCount - forwardOrder) {
	                  limit = sampleCount - forwardOrder;
	               }

	               // first samples have fewer previous outputs than the backward order
	               for(; sample < limit; ++sample) {
	                  int value = (int)((long)outputBuffer[sample + forwardOrder] * (long)IirFilter.gain >> 16);

	                  for(int tap = 0; tap < forwardOrder; ++tap) {
	                     value += (int)((long)outputBuffer[sample + forwardOrder - 1 - tap] * (long)IirFilter.coefficients[0][tap] >> 16);
	                  }

	                  for(int tap = 0; tap < sample; ++tap) {
	                     value -= (int)((long)outputBuffer[sample - 1 - tap] * (long)IirFilter.coefficients[1][tap] >> 16);
	                  }

	                  outputBuffer[sample] = value;
	                  cutoff = this.filterEnvelope.nextValue(sampleCount + 1);
	               }

	               // coefficients are recomputed every 128 samples
	               int blockEnd = 128;

	               while(true) {
	                  if(blockEnd > sampleCount - forwardOrder) {
	                     blockEnd = sampleCount - forwardOrder;
	                  }

	                  for(; sample < blockEnd; ++sample) {
	                     int value = (int)((long)outputBuffer[sample + forwardOrder] * (long)IirFilter.gain >> 16);

	                     for(int tap = 0; tap < forwardOrder; ++tap) {
	                        value += (int)((long)outputBuffer[sample + forwardOrder - 1 - tap] * (long)IirFilter.coefficients[0][tap] >> 16);
	                     }

	                     for(int tap = 0; tap < backwardOrder; ++tap) {
	                        value -= (int)((long)outputBuffer[sample - 1 - tap] * (long)IirFilter.coefficients[1][tap] >> 16);
	                     }

	                     outputBuffer[sample] = value;
	                     cutoff = this.filterEnvelope.nextValue(sampleCount + 1);
	                  }

	                  // Here the block loop only exits; the loop below finishes the remaining
	                  // samples.
	                  if(sample >= sampleCount - forwardOrder) {
	                     break;
	                  }

	                  forwardOrder = this.iirFilter.computeCoefficients(0, (float)cutoff / 65536.0F);
	                  backwardOrder = this.iirFilter.computeCoefficients(1, (float)cutoff / 65536.0F);
	                  blockEnd += 128;
	               }

	               // Produces the same tail values as synthesize. It runs zero times when the
	               // block loop already reached sampleCount, for example when forwardOrder is 0.
	               while(sample < sampleCount) {
	                  int value = 0;

	                  for(int tap = sample + forwardOrder - sampleCount; tap < forwardOrder; ++tap) {
	                     value += (int)((long)outputBuffer[sample + forwardOrder - 1 - tap] * (long)IirFilter.coefficients[0][tap] >> 16);
	                  }

	                  for(int tap = 0; tap < backwardOrder; ++tap) {
	                     value -= (int)((long)outputBuffer[sample - 1 - tap] * (long)IirFilter.coefficients[1][tap] >> 16);
	                  }

	                  outputBuffer[sample] = value;
	                  this.filterEnvelope.nextValue(sampleCount + 1);
	                  ++sample;
	               }
	            }
	         }

	         // For example, 40000 becomes 32767 and -40000 becomes -32768.
	         for(int sample = 0; sample < sampleCount; ++sample) {
	            if(outputBuffer[sample] < -32768) {
	               outputBuffer[sample] = -32768;
	            }

	            if(outputBuffer[sample] > 32767) {
	               outputBuffer[sample] = 32767;
	            }
	         }

	         return outputBuffer;
	      }
	   }

	   /**
	    * Reads the same layout in the same order as decode; only the constant arguments passed to
	    * the reader methods differ.
	    */
	   final void decodeLoose(ByteReader reader) {
	      this.pitchEnvelope = new Envelope();
	      this.pitchEnvelope.decode(reader);
	      this.volumeEnvelope = new Envelope();
	      this.volumeEnvelope.decode(reader);
	      if(reader.readUnsignedByte(-932954601) != 0) {
	         reader.position -= 1303963473;
	         this.pitchVibrato = new Envelope();
	         this.pitchVibrato.decode(reader);
	         this.pitchVibratoLfo = new Envelope();
	         this.pitchVibratoLfo.decode(reader);
	      }

	      if(reader.readUnsignedByte(-577426592) != 0) {
	         reader.position -= 1303963473;
	         this.volumeVibrato = new Envelope();
	         this.volumeVibrato.decode(reader);
	         this.volumeVibratoLfo = new Envelope();
	         this.volumeVibratoLfo.decode(reader);
	      }

	      if(reader.readUnsignedByte(-427513181) != 0) {
	         reader.position -= 1303963473;
	         this.sweepEnvelope = new Envelope();
	         this.sweepEnvelope.decode(reader);
	         this.sweepLfo = new Envelope();
	         this.sweepLfo.decode(reader);
	      }

	      for(int harmonic = 0; harmonic < 10; ++harmonic) {
	         // The first zero volume stops the loop, and slots after it keep their earlier values.
	         int volume = reader.readUSmartOffset((byte)-3);
	         if(volume == 0) {
	            break;
	         }

	         this.harmonicVolumes[harmonic] = volume;
	         this.pitchOffsets[harmonic] = reader.readUSmart(1219083087);
	         this.delays[harmonic] = reader.readUSmartOffset((byte)-1);
	      }

	      // Both are read after the harmonic list, however many entries it had.
	      this.reverbDelay = reader.readUSmartOffset((byte)-25);
	      this.reverbMix = reader.readUSmartOffset((byte)-85);
	      this.loopEnd = reader.readUnsignedShort(-1937402835);
	      this.loopStart = reader.readUnsignedShort(-1893079386);
	      this.iirFilter = new IirFilter();
	      this.filterEnvelope = new Envelope();
	      // The filter's decode fills the filterEnvelope created just above.
	      this.iirFilter.decode(reader, this.filterEnvelope);
	   }

	   /**
	    * Same rendering as synthesize, with the harmonic loop written as a while loop whose exit
	    * also advances sample.
	    */
	   final int[] synthesizeWhile(int sampleCount, int duration) {
	      ArrayUtil.clear(outputBuffer, 0, sampleCount);
	      if(duration < 10) {
	         return outputBuffer;
	      } else {
	         double samplesPerMs = (double)sampleCount / ((double)duration + 0.0D);
	         this.pitchEnvelope.reset();
	         this.volumeEnvelope.reset();
	         int pitchVibratoStep = 0;
	         int pitchVibratoBase = 0;
	         int pitchVibratoPhase = 0;
	         if(this.pitchVibrato != null) {
	            this.pitchVibrato.reset();
	            this.pitchVibratoLfo.reset();
	            pitchVibratoStep = (int)((this.pitchVibrato.end - this.pitchVibrato.start) * 32.768D / samplesPerMs);
	            pitchVibratoBase = (int)(this.pitchVibrato.start * 32.768D / samplesPerMs);
	         }

	         int volumeVibratoStep = 0;
	         int volumeVibratoBase = 0;
	         int volumeVibratoPhase = 0;
	         if(this.volumeVibrato != null) {
	            this.volumeVibrato.reset();
	            this.volumeVibratoLfo.reset();
	            volumeVibratoStep = (int)((this.volumeVibrato.end - this.volumeVibrato.start) * 32.768D / samplesPerMs);
	            volumeVibratoBase = (int)(this.volumeVibrato.start * 32.768D / samplesPerMs);
	         }

	         for(int harmonic = 0; harmonic < 5; ++harmonic) {
	            if(this.harmonicVolumes[harmonic] != 0) {
	               phases[harmonic] = 0;
	               sampleDelays[harmonic] = (int)((double)this.delays[harmonic] * samplesPerMs);
	               scaledVolumes[harmonic] = (this.harmonicVolumes[harmonic] << 14) / 100;
	               phaseIncrements[harmonic] = (int)((this.pitchEnvelope.end - this.pitchEnvelope.start) * 32.768D * Math.pow(1.0057929410678534D, (double)this.pitchOffsets[harmonic]) / samplesPerMs);
	               phaseBases[harmonic] = (int)(this.pitchEnvelope.start * 32.768D / samplesPerMs);
	            }
	         }

	         // sample is advanced only in the harmonic loop's exit branch, so that branch is what
	         // moves the outer loop forward.
	         int sample = 0;
	         while(sample < sampleCount) {
	            int pitch = this.pitchEnvelope.nextValue(sampleCount);
	            int volume = this.volumeEnvelope.nextValue(sampleCount);
	            if(this.pitchVibrato != null) {
	               int rate = this.pitchVibrato.nextValue(sampleCount);
	               pitch += this.waveSample(pitchVibratoPhase, this.pitchVibratoLfo.nextValue(sampleCount), this.pitchVibrato.waveform) >> 1;
	               pitchVibratoPhase += (rate * pitchVibratoStep >> 16) + pitchVibratoBase;
	            }

	            if(this.volumeVibrato != null) {
	               int rate = this.volumeVibrato.nextValue(sampleCount);
	               volume = volume * ((this.waveSample(volumeVibratoPhase, this.volumeVibratoLfo.nextValue(sampleCount), this.volumeVibrato.waveform) >> 1) + 32768) >> 15;
	               volumeVibratoPhase += (rate * volumeVibratoStep >> 16) + volumeVibratoBase;
	            }

	            int harmonic = 0;
	            while(true) {
	               // Once all five slots are visited, the sample index moves on; without this
	               // increment the outer loop would repeat the same sample forever.
	               if(harmonic >= 5) {
	                  ++sample;
	                  break;
	               }

	               if(this.harmonicVolumes[harmonic] != 0) {
	                  int position = sample + sampleDelays[harmonic];
	                  if(position < sampleCount) {
	                     outputBuffer[position] += this.waveSample(phases[harmonic], volume * scaledVolumes[harmonic] >> 15, this.pitchEnvelope.waveform);
	                     // With a nonzero phaseBase, the phase keeps advancing even while the
	                     // pitch value is 0.
	                     phases[harmonic] += (pitch * phaseIncrements[harmonic] >> 16) + phaseBases[harmonic];
	                  }
	               }

	               ++harmonic;
	            }
	         }

	         // gate: alternately silences and passes runs of samples
	         if(this.sweepEnvelope != null) {
	            this.sweepEnvelope.reset();
	            this.sweepLfo.reset();
	            int counter = 0;
	            int silent = 1;

	            // The gate uses its own index and walks the whole range again from 0, after mixing
	            // has finished.
	            for(int index = 0; index < sampleCount; ++index) {
	               int onValue = this.sweepEnvelope.nextValue(sampleCount);
	               int offValue = this.sweepLfo.nextValue(sampleCount);
	               int threshold;
	               if(silent != 0) {
	                  threshold = this.sweepEnvelope.start + ((this.sweepEnvelope.end - this.sweepEnvelope.start) * onValue >> 8);
	               } else {
	                  threshold = this.sweepEnvelope.start + ((this.sweepEnvelope.end - this.sweepEnvelope.start) * offValue >> 8);
	               }

	               counter += 256;
	               if(counter >= threshold) {
	                  counter = 0;
	                  silent = silent == 0?1:0;
	               }

	               if(silent != 0) {
	                  outputBuffer[index] = 0;
	               }
	            }
	         }

	         if(this.reverbDelay > 0 && this.reverbMix > 0) {
	            // For example, 5 ms at 8 samples per ms gives a 40-sample delay.
	            int delay = (int)((double)this.reverbDelay * samplesPerMs);

	            for(int index = delay; index < sampleCount; ++index) {
	               outputBuffer[index] += outputBuffer[index - delay] * this.reverbMix / 100;
	            }
	         }

	         if(this.iirFilter.pairCounts[0] > 0 || this.iirFilter.pairCounts[1] > 0) {
	            this.filterEnvelope.reset();
	            int cutoff = this.filterEnvelope.nextValue(sampleCount + 1);
	            int forwardOrder = this.iirFilter.computeCoefficients(0, (float)cutoff / 65536.0F);
	            int backwardOrder = this.iirFilter.computeCoefficients(1, (float)cutoff / 65536.0F);
	            // The check happens once, against the first orders; later recomputed orders are
	            // only capped per block.
	            if(sampleCount >= forwardOrder + backwardOrder) {
	               int index = 0;
	               int limit = backwardOrder;
	               if(limit > sampleCount - forwardOrder) {
	                  limit = sampleCount - forwardOrder;
	               }

	               // At index 0 there are no earlier outputs, so only the gain and forward terms
	               // contribute.
	               for(; index < limit; ++index) {
	                  int value = (int)((long)outputBuffer[index + forwardOrder] * (long)IirFilter.gain >> 16);

	                  for(int tap = 0; tap < forwardOrder; ++tap) {
	                     value += (int)((long)outputBuffer[index + forwardOrder - 1 - tap] * (long)IirFilter.coefficients[0][tap] >> 16);
	                  }

	                  for(int tap = 0; tap < index; ++tap) {
	                     value -= (int)((long)outputBuffer[index - 1 - tap] * (long)IirFilter.coefficients[1][tap] >> 16);
	                  }

	                  outputBuffer[index] = value;
	                  cutoff = this.filterEnvelope.nextValue(sampleCount + 1);
	               }

	               // The first boundary at 128 includes the warm-up samples already done.
	               int blockEnd = 128;

	               while(true) {
	                  if(blockEnd > sampleCount - forwardOrder) {
	                     blockEnd = sampleCount - forwardOrder;
	                  }

	                  for(; index < blockEnd; ++index) {
	                     int value = (int)((long)outputBuffer[index + forwardOrder] * (long)IirFilter.gain >> 16);

	                     for(int tap = 0; tap < forwardOrder; ++tap) {
	                        value += (int)((long)outputBuffer[index + forwardOrder - 1 - tap] * (long)IirFilter.coefficients[0][tap] >> 16);
	                     }

	                     for(int tap = 0; tap < backwardOrder; ++tap) {
	                        value -= (int)((long)outputBuffer[index - 1 - tap] * (long)IirFilter.coefficients[1][tap] >> 16);
	                     }

	                     outputBuffer[index] = value;
	                     cutoff = this.filterEnvelope.nextValue(sampleCount + 1);
	                  }

	                  // Once the look-ahead would pass the end, the last forwardOrder samples are
	                  // filtered with trimmed forward taps and no gain term.
	                  if(index >= sampleCount - forwardOrder) {
	                     for(; index < sampleCount; ++index) {
	                        int value = 0;

	                        for(int tap = index + forwardOrder - sampleCount; tap < forwardOrder; ++tap) {
	                           value += (int)((long)outputBuffer[index + forwardOrder - 1 - tap] * (long)IirFilter.coefficients[0][tap] >> 16);
	                        }

	                        for(int tap = 0; tap < backwardOrder; ++tap) {
	                           value -= (int)((long)outputBuffer[index - 1 - tap] * (long)IirFilter.coefficients[1][tap] >> 16);
	                        }

	                        outputBuffer[index] = value;
	                        this.filterEnvelope.nextValue(sampleCount + 1);
	                     }
	                     break;
	                  }

	                  // New orders come from the cutoff read on the last sample of the block.
	                  forwardOrder = this.iirFilter.computeCoefficients(0, (float)cutoff / 65536.0F);
	                  backwardOrder = this.iirFilter.computeCoefficients(1, (float)cutoff / 65536.0F);
	                  blockEnd += 128;
	               }
	            }
	         }

	         // Every index below sampleCount is clamped, whether or not the filter ran.
	         for(int index = 0; index < sampleCount; ++index) {
	            if(outputBuffer[index] < -32768) {
	               outputBuffer[index] = -32768;
	            }

	            if(outputBuffer[index] > 32767) {
	               outputBuffer[index] = 32767;
	            }
	         }

	         return outputBuffer;
	      }
	   }

	   /**
	    * Same formula as waveSample, term for term. For example, waveform 1 with amplitude 500
	    * gives 500 at phase 100 and -500 at phase 20000.
	    */
	   final int waveSampleMasked(int phase, int amplitude, int waveform) {
	      return waveform == 1?((phase & 32767) < 16384?amplitude:-amplitude):(waveform == 2?sineTable[phase & 32767] * amplitude >> 14:(waveform == 3?((phase & 32767) * amplitude >> 14) - amplitude:(waveform == 4?noiseTable[phase / 2607 & 32767] * amplitude:0)));
	   }

	   /**
	    * Also identical to waveSample. For example, waveform 2 at phase 0 gives sineTable[0] *
	    * amplitude >> 14, which is 0.
	    */
	   final int waveSampleCopy(int phase, int amplitude, int waveform) {
	      return waveform == 1?((phase & 32767) < 16384?amplitude:-amplitude):(waveform == 2?sineTable[phase & 32767] * amplitude >> 14:(waveform == 3?((phase & 32767) * amplitude >> 14) - amplitude:(waveform == 4?noiseTable[phase / 2607 & 32767] * amplitude:0)));
	   }

	   /**
	    * Identical to waveSample again. For example, waveform 4 at phase 5214 reads noiseTable[2]
	    * and returns plus or minus the amplitude, and waveform 0 returns 0.
	    */
	   final int waveSampleTuned(int phase, int amplitude, int waveform) {
	      return waveform == 1?((phase & 32767) < 16384?amplitude:-amplitude):(waveform == 2?sineTable[phase & 32767] * amplitude >> 14:(waveform == 3?((phase & 32767) * amplitude >> 14) - amplitude:(waveform == 4?noiseTable[phase / 2607 & 32767] * amplitude:0)));
	   }

	   /**
	    * Same field order and rules as decode; the reader calls differ only in their constant
	    * arguments.
	    */
	   final void decodeShifted(ByteReader reader) {
	      this.pitchEnvelope = new Envelope();
	      this.pitchEnvelope.decode(reader);
	      this.volumeEnvelope = new Envelope();
	      this.volumeEnvelope.decode(reader);
	      // As in decode, a nonzero flag creates both envelopes of the pair and a zero flag leaves
	      // them untouched.
	      if(reader.readUnsignedByte(-9364185) != 0) {
	         reader.position -= 1303963473;
	         this.pitchVibrato = new Envelope();
	         this.pitchVibrato.decode(reader);
	         this.pitchVibratoLfo = new Envelope();
	         this.pitchVibratoLfo.decode(reader);
	      }

	      if(reader.readUnsignedByte(-1910187710) != 0) {
	         reader.position -= 1303963473;
	         this.volumeVibrato = new Envelope();
	         this.volumeVibrato.decode(reader);
	         this.volumeVibratoLfo = new Envelope();
	         this.volumeVibratoLfo.decode(reader);
	      }

	      if(reader.readUnsignedByte(-1803663201) != 0) {
	         reader.position -= 1303963473;
	         this.sweepEnvelope = new Envelope();
	         this.sweepEnvelope.decode(reader);
	         this.sweepLfo = new Envelope();
	         this.sweepLfo.decode(reader);
	      }

	      // Each kept entry is read as volume, then pitch offset, then delay; a zero volume ends
	      // the list.
	      for(int harmonic = 0; harmonic < 10; ++harmonic) {
	         int volume = reader.readUSmartOffset((byte)-17);
	         if(volume == 0) {
	            break;
	         }

	         this.harmonicVolumes[harmonic] = volume;
	         this.pitchOffsets[harmonic] = reader.readUSmart(1219083087);
	         this.delays[harmonic] = reader.readUSmartOffset((byte)-42);
	      }

	      this.reverbDelay = reader.readUSmartOffset((byte)-99);
	      this.reverbMix = reader.readUSmartOffset((byte)-11);
	      this.loopEnd = reader.readUnsignedShort(-2051555199);
	      this.loopStart = reader.readUnsignedShort(-1941171206);
	      // filterEnvelope is created here and handed to the filter's decode to fill.
	      this.iirFilter = new IirFilter();
	      this.filterEnvelope = new Envelope();
	      this.iirFilter.decode(reader, this.filterEnvelope);
	   }

	   /**
	    * Reads the same sequence as decode with different constant arguments. Like the other
	    * decoders, it must be called before any synthesize method.
	    */
	   final void decodeLegacy(ByteReader reader) {
	      this.pitchEnvelope = new Envelope();
	      this.pitchEnvelope.decode(reader);
	      this.volumeEnvelope = new Envelope();
	      this.volumeEnvelope.decode(reader);
	      if(reader.readUnsignedByte(-1601793935) != 0) {
	         reader.position -= 1303963473;
	         this.pitchVibrato = new Envelope();
	         this.pitchVibrato.decode(reader);
	         this.pitchVibratoLfo = new Envelope();
	         this.pitchVibratoLfo.decode(reader);
	      }

	      if(reader.readUnsignedByte(-62245107) != 0) {
	         reader.position -= 1303963473;
	         this.volumeVibrato = new Envelope();
	         this.volumeVibrato.decode(reader);
	         this.volumeVibratoLfo = new Envelope();
	         this.volumeVibratoLfo.decode(reader);
	      }

	      // The gate pair is decoded only when this third flag byte is nonzero.
	      if(reader.readUnsignedByte(-233159363) != 0) {
	         reader.position -= 1303963473;
	         this.sweepEnvelope = new Envelope();
	         this.sweepEnvelope.decode(reader);
	         this.sweepLfo = new Envelope();
	         this.sweepLfo.decode(reader);
	      }

	      // Entries are read until 10 have been read or a zero volume appears.
	      for(int harmonic = 0; harmonic < 10; ++harmonic) {
	         int volume = reader.readUSmartOffset((byte)51);
	         if(volume == 0) {
	            break;
	         }

	         this.harmonicVolumes[harmonic] = volume;
	         this.pitchOffsets[harmonic] = reader.readUSmart(1219083087);
	         this.delays[harmonic] = reader.readUSmartOffset((byte)26);
	      }

	      // The echo delay is read before the mix, and both are read before the two unsigned
	      // shorts.
	      this.reverbDelay = reader.readUSmartOffset((byte)-22);
	      this.reverbMix = reader.readUSmartOffset((byte)38);
	      this.loopEnd = reader.readUnsignedShort(-2116739736);
	      this.loopStart = reader.readUnsignedShort(-1966284760);
	      this.iirFilter = new IirFilter();
	      this.filterEnvelope = new Envelope();
	      this.iirFilter.decode(reader, this.filterEnvelope);
	   }

}
